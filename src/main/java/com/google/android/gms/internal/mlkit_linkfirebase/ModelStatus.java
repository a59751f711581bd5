package com.google.android.gms.internal.mlkit_linkfirebase;

/** Where a model download stands. */
public enum ModelStatus {
    /**
     * The only constant. ModelInfoBuilderImpl leaves the status null unless it is set.
     */
    UNKNOWN_STATUS
}
