/*
 * Singleton Firebase ObjectEncoder for zzgq values, naming the same eventType and errorCode fields
 * as the options-based encoders but with detectorOptions as tag 1.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdl implements ObjectEncoder {
    /**
     * The only instance, as the constructor is private.
     */
    public static final zzdl zza = new zzdl();

    // Builds the field descriptors, tagged 1 to 3, in declaration order.
    static {
        // detectorOptions takes tag 1, eventType 2 and errorCode 3; each name after a builder
        // starts the next one.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("detectorOptions"), "eventType"),
                "errorCode"));
    }

    private zzdl() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        zzgq message = (zzgq) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
