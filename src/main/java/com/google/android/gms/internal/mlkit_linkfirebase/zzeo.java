/*
 * Supplies one shared Firebase ObjectEncoder for zzic values through zza; class setup builds one
 * descriptor, "identifiedLanguages", numbered 1 and handed straight to buildField.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzeo implements ObjectEncoder {
    public static final zzeo zza = new zzeo();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(1, FieldDescriptor.builder("identifiedLanguages"));
    }

    private zzeo() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Casting is required because encode keeps the interface's Object parameters; a non-zzic
        // value raises ClassCastException.
        zzic identifiedLanguagesEvent = (zzic) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
