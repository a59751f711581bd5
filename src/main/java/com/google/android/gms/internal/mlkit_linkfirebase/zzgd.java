package com.google.android.gms.internal.mlkit_linkfirebase;

/** A value that one of the encoders only casts to (their bodies stay as the first commit has them). */
final class zzgd {
}
