/*
 * Supplies one shared Firebase ObjectEncoder for zzib values through zza; class setup builds one
 * descriptor, "identifiedLanguage", numbered 1 and passed straight to buildField.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzen implements ObjectEncoder {
    public static final zzen zza = new zzen();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(1, FieldDescriptor.builder("identifiedLanguage"));
    }

    private zzen() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A value of another type raises ClassCastException here, while null passes the cast
        // unchanged.
        zzib identifiedLanguageEvent = (zzib) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
