package com.google.android.gms.internal.mlkit_linkfirebase;

/** The kind of event a logger sends. */
public enum EventName {
    /**
     * Written by name, so renaming it changes the logged value.
     */
    MODEL_DOWNLOAD
}
