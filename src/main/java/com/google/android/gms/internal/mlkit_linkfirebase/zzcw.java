/*
 * Shared ObjectEncoder for zzge values; encode casts both arguments, and the static block builds
 * descriptors for four fields.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcw implements ObjectEncoder {
    /**
     * The private constructor makes this the only instance.
     */
    public static final zzcw zza = new zzcw();

    private zzcw() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Input that is not a zzge fails here with ClassCastException.
        zzge callingSourceEvent = (zzge) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // Inside-out evaluation numbers callingSource 1, supportedFormats 2, durationMs 3 and
        // errorCode 4; changing the nesting shifts these numbers.
        zzboy$$ExternalSyntheticOutline0.buildField(4,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("callingSource"), "supportedFormats"),
                "durationMs"), "errorCode"));
    }
}
