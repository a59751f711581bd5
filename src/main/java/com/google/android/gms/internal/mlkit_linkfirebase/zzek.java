/*
 * Supplies one shared Firebase ObjectEncoder for zzhz values through zza. Class setup builds three
 * descriptors, "maxLabels", "confidenceThreshold" and "customLocalModelOptions", in nested calls
 * whose numbers run 1 to 3 from the innermost outward.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzek implements ObjectEncoder {
    public static final zzek zza = new zzek();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("maxLabels"), "confidenceThreshold"),
                "customLocalModelOptions"));
    }

    private zzek() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // The value is cast before the context, so a wrongly typed value raises ClassCastException
        // before the context is touched.
        zzhz labelerOptions = (zzhz) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
