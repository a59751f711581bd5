/*
 * Sends log events to the CCT destination of the data transport runtime. The constructor
 * initializes the runtime and gets a factory for that destination. It then wraps a proto
 * transport, plus a JSON transport only if the destination lists JSON among its encodings, in Lazy
 * holders so each transport is built on first use. log picks a transport by the options' event
 * type and sends the built event as telemetry.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;

public final class CctLogSink implements LogSink {

    public final MLKitLoggingOptions options;

    public final Lazy protoTransport;

    public CctLogSink(Context context, MLKitLoggingOptions options) {
        this.options = options;
        CCTDestination cCTDestination = CCTDestination.INSTANCE;

        // The runtime must be initialized with the context before getInstance is called on the
        // next line.
        TransportRuntime.initialize(context);

        TransportFactory newFactory = TransportRuntime.getInstance().newFactory(cCTDestination);
        if (cCTDestination.getSupportedEncodings().contains(Encoding.of("json"))) {
            jsonTransport = new Lazy<>(new JsonTransportProvider(newFactory));
        }
        protoTransport = new Lazy<>(new ProtoTransportProvider(newFactory));
    }

    public static Event toEvent(MLKitLoggingOptions options, LogEventBuilder logEventBuilder) {
        // Builds the payload with the event type taken from the options and wraps it as a
        // telemetry event.
        return Event.ofTelemetry(logEventBuilder.build(options.getFirelogEventType(), false));
    }

    /**
     * Stays null when the destination does not list JSON, so log checks it before sending.
     */
    public Lazy jsonTransport;

    @Override
    public final void log(LogEventBuilder builder) {
        // Event type 0 uses the JSON transport, which is absent when the destination does not support JSON.
        Lazy lazy = options.getFirelogEventType() == 0 ? jsonTransport : protoTransport;
        if (lazy != null) {
            ((Transport) lazy.get()).send(toEvent(options, builder));
        }
    }
}
