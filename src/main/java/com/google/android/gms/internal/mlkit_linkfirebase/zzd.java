/*
 * Holds no members, and its private constructor blocks outside instantiation.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

final class zzd {
    private zzd() {
    }
}
