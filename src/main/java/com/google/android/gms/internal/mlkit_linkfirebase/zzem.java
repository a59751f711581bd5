/*
 * Supplies one shared Firebase ObjectEncoder for zzia values through zza, with descriptors
 * "confidence" and "languageCode" built in two nested calls numbered 1 and 2 during class setup.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzem implements ObjectEncoder {
    public static final zzem zza = new zzem();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("confidence"), "languageCode"));
    }

    private zzem() {
    }

    /**
     * Parameters arrive as Object to fit the interface, so encode casts each one; a value that is
     * not a zzia raises ClassCastException.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzia languageConfidence = (zzia) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
