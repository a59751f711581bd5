/*
 * Singleton Firebase ObjectEncoder for zzgu values, with the same three field names and tags as
 * the zzgn encoder.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdq implements ObjectEncoder {
    public static final zzdq zza = new zzdq();

    // Builds the field descriptors, tagged 1 to 3, in declaration order.
    static {
        // options is tag 1, eventType 2 and errorCode 3; the tag goes with the builder it is
        // passed beside.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("options"), "eventType"), "errorCode"));
    }

    private zzdq() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        // A non-zzgu value fails this cast with ClassCastException.
        zzgu message = (zzgu) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
