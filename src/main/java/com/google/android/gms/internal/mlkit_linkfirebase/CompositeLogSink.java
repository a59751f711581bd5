/*
 * Passes each log call to every sink in its list, in the order they were added. The list gets a
 * CctLogSink only when Firelog is enabled in the options; otherwise logging does nothing.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import android.content.Context;

import java.util.ArrayList;

public final class CompositeLogSink implements LogSink {

    public final ArrayList sinks = new ArrayList();

    public CompositeLogSink(Context context, MLKitLoggingOptions options) {

        if (options.isEnableFirelog()) {
            sinks.add(new CctLogSink(context, options));
        }
    }

    @Override
    public final void log(LogEventBuilder builder) {
        for (LogSink sink : (ArrayList<LogSink>) sinks) {
            sink.log(builder);
        }
    }
}
