/*
 * Singleton Firebase ObjectEncoder for zzgt values, whose three descriptors mirror the zzgl
 * encoder's but with isDownloaded in place of isSuccessful.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzdp implements ObjectEncoder {
    /**
     * Shared instance behind a private constructor.
     */
    public static final zzdp zza = new zzdp();

    // Builds the field descriptors, tagged 1 to 3, in declaration order.
    static {
        // modelType pairs with tag 1, isDownloaded with 2 and modelName with 3, reading the calls
        // inside out.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("modelType"), "isDownloaded"),
                "modelName"));
    }

    private zzdp() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        zzgt message = (zzgt) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
