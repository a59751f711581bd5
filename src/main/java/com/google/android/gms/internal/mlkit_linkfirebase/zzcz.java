/*
 * Shared ObjectEncoder for zzgh values: encode casts value and context, and a static block builds
 * two numbered field descriptors.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcz implements ObjectEncoder {
    /**
     * The private constructor leaves this the only instance.
     */
    public static final zzcz zza = new zzcz();

    private zzcz() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzgh modelOptions = (zzgh) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // The inner call runs first, so options gets 1 and errorCode 2.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("options"), "errorCode"));
    }
}
