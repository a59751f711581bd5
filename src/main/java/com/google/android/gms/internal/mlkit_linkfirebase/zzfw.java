package com.google.android.gms.internal.mlkit_linkfirebase;

/** A value that one of the encoders only casts to. */
final class zzfw {
}
