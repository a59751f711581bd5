/*
 * Supplies one shared Firebase ObjectEncoder for zzjd values through the static field zza. Class
 * setup creates that instance first and then runs the static block, which builds descriptors named
 * "name", "type", "version" and "featureLevel" in nested calls numbered 1 to 4 from the innermost
 * out.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzea implements ObjectEncoder {
    /**
     * The constructor is private, so this is the only instance the class makes; it is assigned
     * before the static block runs because static initializers run in source order.
     */
    public static final zzea zza = new zzea();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("name"), "type"), "version"),
                "featureLevel"));
    }

    private zzea() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A value that is not a zzjd raises ClassCastException here, before the context is cast.
        zzjd modelInfo = (zzjd) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
