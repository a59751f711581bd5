/*
 * Singleton Firebase ObjectEncoder for zzgw values that declares a single field, api, once at
 * class load.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzds implements ObjectEncoder {
    /**
     * Shared instance; the constructor is private.
     */
    public static final zzds zza = new zzds();

    // Builds the single field descriptor with tag 1.
    static {
        // Unlike the other encoders' chained calls, only buildField runs here, since one field
        // needs no next builder.
        zzboy$$ExternalSyntheticOutline0.buildField(1, FieldDescriptor.builder("api"));
    }

    private zzds() {}

    @Override
    public final void encode(Object value, Object rawContext) {
        zzgw message = (zzgw) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}
