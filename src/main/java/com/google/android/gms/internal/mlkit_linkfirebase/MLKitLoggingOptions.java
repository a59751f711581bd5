/*
 * States how a library logs: its name, whether Firelog is on, and the event type that CctLogSink
 * uses to choose a transport. builder presets Firelog on and event type 1, which CctLogSink sends
 * over proto.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

public abstract class MLKitLoggingOptions {
    public static MLKitLoggingOptionsBuilder builder(String str) {
        Builder builder = new Builder();
        builder.libraryName = "linkfirebase";
        builder.setEnableFirelog(true);
        builder.setFirelogEventType(1);
        return builder;
    }

    public abstract int getFirelogEventType();

    public abstract String getLibraryName();

    public abstract boolean isEnableFirelog();
}
