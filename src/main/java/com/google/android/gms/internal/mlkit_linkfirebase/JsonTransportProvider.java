/*
 * Supplies, on each get call, a transport from the given factory named FIREBASE_ML_SDK that
 * carries byte arrays in JSON encoding through JsonTransformer; CctLogSink wraps it in Lazy.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

public final class JsonTransportProvider implements Provider {

    public JsonTransportProvider(TransportFactory factory) {
        this.factory = factory;
    }

    public final TransportFactory factory;

    @Override
    public final Object get() {
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("json"), JsonTransformer.INSTANCE);
    }
}
