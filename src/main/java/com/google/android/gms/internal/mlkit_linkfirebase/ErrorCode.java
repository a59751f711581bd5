package com.google.android.gms.internal.mlkit_linkfirebase;

/** The error a model download ended with. */
public enum ErrorCode {
    /**
     * The only value, so no failure can be expressed.
     */
    NO_ERROR
}
