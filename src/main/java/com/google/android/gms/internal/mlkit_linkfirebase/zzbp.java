/*
 * Serves as the ObjectEncoder for zzau events; the private constructor makes zza its only
 * instance.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzbp implements ObjectEncoder {
  public static final zzbp zza = new zzbp();

  static {
    // Runs once at class load, passing numbers 1, 2 and 3 from the innermost call outward with
    // logEventKey, eventCount and inferenceDurationStats in that order.
    zzboy$$ExternalSyntheticOutline0.buildField(3,
        zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(2,
            zzboy$$ExternalSyntheticOutline0.buildFieldThenNext(1, FieldDescriptor.builder("logEventKey"), "eventCount"),
            "inferenceDurationStats"));
  }

  private zzbp() {}

  @Override
  public final void encode(Object event, Object context) {
    // Any event that is not a zzau fails here with ClassCastException.
    zzau stats = (zzau) event;
    ObjectEncoderContext ctx = (ObjectEncoderContext) context;
    throw null;
  }
}
