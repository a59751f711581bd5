package com.google.android.gms.internal.mlkit_linkfirebase;

/** Where a logger's events go: CctLogSink hands them to the data transport. */
public interface LogSink {
    /**
     * Receives the event still as a builder; what happens to it is up to the sink.
     */
    void log(LogEventBuilder builder);
}
