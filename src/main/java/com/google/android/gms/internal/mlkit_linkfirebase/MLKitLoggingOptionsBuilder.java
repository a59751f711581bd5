package com.google.android.gms.internal.mlkit_linkfirebase;

/** Sets the options of a logger; MLKitLoggingOptions.builder gives one with the defaults set. */
public abstract class MLKitLoggingOptionsBuilder {
    /**
     * Each setter returns a builder, so calls can be chained up to build.
     */
    public abstract MLKitLoggingOptionsBuilder setEnableFirelog(boolean enableFirelog);

    public abstract MLKitLoggingOptionsBuilder setFirelogEventType(int firelogEventType);

    public abstract MLKitLoggingOptions build();
}
