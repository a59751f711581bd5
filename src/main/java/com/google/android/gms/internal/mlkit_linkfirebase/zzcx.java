/*
 * Shared ObjectEncoder for zzgf values: encode casts its two arguments, and a static initializer
 * builds three numbered field descriptors.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcx implements ObjectEncoder {
    /**
     * Only instance, as the constructor is private.
     */
    public static final zzcx zza = new zzcx();

    private zzcx() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A non-zzgf value throws ClassCastException at this cast.
        zzgf supportedFormatsEvent = (zzgf) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // The innermost call runs first, giving supportedFormats 1, durationMs 2 and errorCode 3.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("supportedFormats"), "durationMs"),
                "errorCode"));
    }
}
