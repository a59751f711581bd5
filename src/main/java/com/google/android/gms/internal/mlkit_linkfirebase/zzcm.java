/*
 * Shared ObjectEncoder for zzfu values; encode casts its two arguments, and the static block
 * builds descriptors for two fields.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcm implements ObjectEncoder {
    /**
     * Only instance, because the constructor is private; callers reuse it.
     */
    public static final zzcm zza = new zzcm();

    private zzcm() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzfu modelTypeOptions = (zzfu) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // The inner call runs first, so maxResults is numbered 1 and modelType 2.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("maxResults"), "modelType"));
    }
}
