/*
 * Supplies one shared Firebase ObjectEncoder for zzhx values through zza. The static block builds
 * five descriptors in nested calls: "inferenceCommonLogEvent" and "options" from the innermost
 * call, then "imageInfo", "labelCount" and "highestConfidence" outward, with numbers rising from 1
 * to 5.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzei implements ObjectEncoder {
    /**
     * Single shared instance; because this field precedes the static block, it already exists when
     * the descriptors are built.
     */
    public static final zzei zza = new zzei();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(5,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("inferenceCommonLogEvent"), "options"),
                "imageInfo"), "labelCount"), "highestConfidence"));
    }

    private zzei() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Narrowing from Object is needed because encode keeps the interface's untyped signature;
        // a non-zzhx value raises ClassCastException.
        zzhx inferenceLogEvent = (zzhx) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
