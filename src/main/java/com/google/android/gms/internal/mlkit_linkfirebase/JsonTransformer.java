/*
 * Singleton transformer that returns an already-encoded byte array unchanged, for sending over the
 * JSON transport.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.datatransport.Transformer;

public final class JsonTransformer implements Transformer {

    public static final JsonTransformer INSTANCE = new JsonTransformer();

    private JsonTransformer() {
    }

    @Override
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
