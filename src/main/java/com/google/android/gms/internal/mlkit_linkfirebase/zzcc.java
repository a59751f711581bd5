/*
 * Serves as the ObjectEncoder for zzbf events; the private constructor makes zza its only
 * instance.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcc implements ObjectEncoder {
  public static final zzcc zza = new zzcc();

  static {
    // Runs once at class load, passing numbers 1 to 4 from the innermost call outward with
    // errorCode, isColdCall, imageInfo and detectorOptions in that order.
    zzboy$$ExternalSyntheticOutline0.buildField(4,
        zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(3,
            zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
                zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("errorCode"), "isColdCall"),
                "imageInfo"),
            "detectorOptions"));
  }

  private zzcc() {}

  @Override
  public final void encode(Object event, Object context) {
    // Any event that is not a zzbf fails here with ClassCastException.
    zzbf stats = (zzbf) event;
    ObjectEncoderContext ctx = (ObjectEncoderContext) context;
    throw null;
  }
}
