/*
 * Supplies one shared Firebase ObjectEncoder for zzhw values through zza. Class setup builds
 * descriptors for "detectorOptions" and "errorCode", numbered 1 and 2, after the instance exists.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzeh implements ObjectEncoder {
    public static final zzeh zza = new zzeh();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("detectorOptions"), "errorCode"));
    }

    private zzeh() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A value of any other type fails here with ClassCastException; null passes through, since
        // Java allows casting null to any reference type.
        zzhw detectorErrorEvent = (zzhw) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
