/*
 * Shared ObjectEncoder for zzfy values: encode casts its value to zzfy and its context to
 * ObjectEncoderContext, and the static block builds three field descriptors.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcq implements ObjectEncoder {
    public static final zzcq zza = new zzcq();

    private zzcq() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A ClassCastException is raised here when the value is not a zzfy.
        zzfy inferenceEvent = (zzfy) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        // The deepest call is evaluated first, so the tags run 1 for inferenceCommonLogEvent, 2
        // for options and 3 for imageInfo.
        zzboy$$ExternalSyntheticOutline0.buildField(3,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("inferenceCommonLogEvent"), "options"),
                "imageInfo"));
    }
}
