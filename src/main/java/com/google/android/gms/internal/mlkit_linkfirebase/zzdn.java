/*
 * Singleton Firebase ObjectEncoder for zzjc values; three field descriptors, source, errorCode and
 * errorMessage, are declared once when the class loads.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdn implements ObjectEncoder {
    public static final zzdn zza = new zzdn();

    // Builds the field descriptors, tagged 1 to 3, in declaration order.
    static {
        // Tags follow the nesting from the inside out, so source is 1 and errorMessage is 3.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("source"), "errorCode"), "errorMessage"));
    }

    private zzdn() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        // Casts both arguments first; a wrong value type throws ClassCastException.
        zzjc message = (zzjc) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
