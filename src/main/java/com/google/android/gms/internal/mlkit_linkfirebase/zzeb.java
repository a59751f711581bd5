/*
 * Supplies one shared Firebase ObjectEncoder for zzje values via zza, with descriptors for
 * "deviceInfos" and "errorInfo" built during class setup right after zza is created.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzeb implements ObjectEncoder {
    public static final zzeb zza = new zzeb();

    static {
        // Field descriptors are built for their side effects only.
        zzboy$$ExternalSyntheticOutline0.buildField(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("deviceInfos"), "errorInfo"));
    }

    private zzeb() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // The value is narrowed first, so anything other than a zzje raises ClassCastException and
        // the context cast on the next line is never reached.
        zzje logEventBatch = (zzje) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
