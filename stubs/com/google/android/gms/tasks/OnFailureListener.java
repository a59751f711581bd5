// Stand-in for Play services' tasks, as the ML Kit stand-in hands out its results. See README.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
