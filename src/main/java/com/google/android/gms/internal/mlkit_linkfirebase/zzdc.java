/*
 * Singleton Firebase ObjectEncoder for zzgk values. A static initializer declares its five field
 * descriptors once, when the class loads, and encode casts both arguments before doing anything
 * else.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdc implements ObjectEncoder {
    public static final zzdc zza = new zzdc();

    // Builds the field descriptors, tagged 1 to 5, in declaration order.
    static {
        // Each tag applies to the builder passed in, and the name after it starts the next
        // builder, so remoteModelOptions takes tag 1 and isNnApiEnabled takes tag 5.
        zzboy$$ExternalSyntheticOutline0.buildField(5,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("remoteModelOptions"),
                "localModelOptions"), "errorCodes"), "modelInitializationMs"), "isNnApiEnabled"));
    }

    private zzdc() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        // A value that is not a zzgk fails here with ClassCastException.
        zzgk message = (zzgk) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
