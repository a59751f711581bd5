/*
 * Singleton Firebase ObjectEncoder for zzgn values; its static initializer names three fields
 * once, at class load.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdg implements ObjectEncoder {
    public static final zzdg zza = new zzdg();

    // Builds the field descriptors, tagged 1 to 3, in declaration order.
    static {
        // Innermost first: options takes tag 1, eventType 2 and errorCode 3, with each tag pairing
        // with the builder passed beside it.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("options"), "eventType"), "errorCode"));
    }

    private zzdg() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        // The cast runs before the context is read, so a value of another type fails with
        // ClassCastException.
        zzgn message = (zzgn) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
