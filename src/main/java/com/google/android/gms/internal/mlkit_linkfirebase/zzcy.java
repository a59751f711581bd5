/*
 * Shared ObjectEncoder for zzgg values; encode casts both arguments, and the static block builds
 * descriptors for two fields.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcy implements ObjectEncoder {
    /**
     * Single instance, because the constructor is private.
     */
    public static final zzcy zza = new zzcy();

    private zzcy() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzgg detectorOptions = (zzgg) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // Evaluated inside out, so detectorOptions is numbered 1 and errorCode 2.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("detectorOptions"), "errorCode"));
    }
}
