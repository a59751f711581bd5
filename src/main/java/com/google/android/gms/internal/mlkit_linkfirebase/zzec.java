/*
 * Supplies one shared Firebase ObjectEncoder for zzhr values through zza. Static setup builds
 * descriptors for four names, "category", "classificationConfidence", "trackingId" and
 * "labelCount", with the innermost call taking 1 and each outer call the next number up to 4.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzec implements ObjectEncoder {
    /**
     * Only instance of the class, since the constructor is private and nothing else here calls it.
     */
    public static final zzec zza = new zzec();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("category"), "classificationConfidence"),
                "trackingId"), "labelCount"));
    }

    private zzec() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // encode takes plain Objects to match the interface, so both arguments are narrowed by
        // cast; a wrongly typed value raises ClassCastException here.
        zzhr classificationEvent = (zzhr) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
