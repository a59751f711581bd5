/*
 * Serves as the ObjectEncoder for zzbj events; the private constructor makes zza its only
 * instance.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.internal.ads.zzboy$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzcf implements ObjectEncoder {
  public static final zzcf zza = new zzcf();

  static {
    // Runs once at class load, passing number 1 with the single field name errorCode.
    zzboy$$ExternalSyntheticOutline0.buildField(1, FieldDescriptor.builder("errorCode"));
  }

  private zzcf() {}

  @Override
  public final void encode(Object event, Object context) {
    // Any event that is not a zzbj fails here with ClassCastException.
    zzbj errorCode = (zzbj) event;
    ObjectEncoderContext ctx = (ObjectEncoderContext) context;
    throw null;
  }
}
