/*
 * Singleton Firebase ObjectEncoder for zzgl values, with three field descriptors declared once
 * when the class loads.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdd implements ObjectEncoder {
    /**
     * Shared instance; the private constructor means no other can be made.
     */
    public static final zzdd zza = new zzdd();

    // Builds the field descriptors, tagged 1 to 3, in declaration order.
    static {
        // Reading the calls inside out, modelType takes tag 1, isSuccessful takes 2 and modelName
        // takes 3.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("modelType"), "isSuccessful"),
                "modelName"));
    }

    private zzdd() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        zzgl message = (zzgl) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
