/*
 * Shared ObjectEncoder for zzjm values; encode casts its arguments, and the static block builds
 * one descriptor, named "format" and numbered 1.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcj implements ObjectEncoder {
    /**
     * Single instance, since the constructor is private.
     */
    public static final zzcj zza = new zzcj();

    private zzcj() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Passing anything other than a zzjm throws ClassCastException here.
        zzjm imageFormat = (zzjm) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        zzboy$$ExternalSyntheticOutline0.buildField(1, FieldDescriptor.builder("format"));
    }
}
