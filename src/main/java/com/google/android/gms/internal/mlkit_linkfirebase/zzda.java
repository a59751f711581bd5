/*
 * Shared ObjectEncoder for zzgi values; encode casts both arguments, and the static block builds
 * descriptors for two fields.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzda implements ObjectEncoder {
    /**
     * Only instance, since the constructor is private.
     */
    public static final zzda zza = new zzda();

    private zzda() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzgi tensorDims = (zzgi) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // Runs once at class initialization; inside-out order numbers type 1 and dims 2.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("type"), "dims"));
    }
}
