/*
 * Shared ObjectEncoder for zzfr values, with encode casting to zzfr and ObjectEncoderContext and a
 * static block building descriptors for four fields.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzci implements ObjectEncoder {
    /**
     * The private constructor leaves this the only instance.
     */
    public static final zzci zza = new zzci();

    private zzci() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzfr detectorEvent = (zzfr) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // Evaluated inside out, durationMs gets 1, detectorOptions 2, eventType 3 and errorCode 4,
        // so reordering the nesting changes which name carries which number.
        zzboy$$ExternalSyntheticOutline0.buildField(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("durationMs"), "detectorOptions"),
                "eventType"), "errorCode"));
    }
}
