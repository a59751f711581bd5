/*
 * Shared ObjectEncoder for zzbl values: encode casts its arguments to zzbl and
 * ObjectEncoderContext, and a static block builds descriptors for four named fields.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzch implements ObjectEncoder {
    public static final zzch zza = new zzch();

    private zzch() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A value that is not a zzbl fails here with ClassCastException.
        zzbl modelInitializationEvent = (zzbl) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // The innermost call runs first, so "remoteModelOptions" is paired with 1, then
        // localModelOptions, errorCodes and modelInitializationMs with 2, 3 and 4.
        zzboy$$ExternalSyntheticOutline0.buildField(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("remoteModelOptions"),
                "localModelOptions"), "errorCodes"), "modelInitializationMs"));
    }
}
