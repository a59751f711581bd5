/*
 * Passes at most one value per use from Firebase's ValueEncoderContext API to a zzal. Every add
 * overload first runs the one-value check on zza. It then calls the zzal method for that value's
 * type with descriptor zzc, the value and flag zzb. Booleans go down the same int path.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Holds at most one value per use; zzc and zzb must be set before any add call, since each passes
 * them to zzd unchanged.
 */
final class zzap implements ValueEncoderContext {
  public final zzal zzd;
  public FieldDescriptor zzc;
  /**
   * Set by the first add and never cleared in this class; since it is public, only outside code
   * can reset it for reuse.
   */
  public boolean zza = false;
  public boolean zzb = false;

  public zzap(zzal zzd) {
    this.zzd = zzd;
  }

  @Override
  public final ValueEncoderContext add(String value) throws IOException {
    if (zza) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    // Set before forwarding, so if zzd throws, the flag stays set and a retry also fails.
    this.zza = true;
    this.zzd.zzc(zzc, value, zzb);
    return this;
  }

  @Override
  public final ValueEncoderContext add(boolean value) throws IOException {
    if (zza) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    this.zza = true;
    // true becomes 1 and false becomes 0, sent through zzd.zzd exactly as add(int) sends an int.
    this.zzd.zzd(zzc, value ? 1 : 0, zzb);
    return this;
  }

  @Override
  public final ValueEncoderContext add(float value) throws IOException {
    zze();
    this.zzd.zzb(zzc, value, zzb);
    return this;
  }

  @Override
  public final ValueEncoderContext add(double value) throws IOException {
    zze();
    this.zzd.zza(zzc, value, zzb);
    return this;
  }

  @Override
  public final ValueEncoderContext add(int value) throws IOException {
    zze();
    this.zzd.zzd(zzc, value, zzb);
    return this;
  }

  @Override
  public final ValueEncoderContext add(long value) throws IOException {
    zze();
    this.zzd.zze(zzc, value, zzb);
    return this;
  }

  @Override
  public final ValueEncoderContext add(byte[] value) throws IOException {
    zze();
    this.zzd.zzf(zzc, value, zzb);
    return this;
  }

  /** The same one-value rule as add(String) and add(boolean). */
  private void zze() throws EncodingException {
    if (zza) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    this.zza = true;
  }
}
