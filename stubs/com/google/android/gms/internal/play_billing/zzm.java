// Stand-in for Google Play Billing's internal helpers (logging and checks). See README.
package com.google.android.gms.internal.play_billing;

/** Argument checks. */
public final class zzm {
    private zzm() {
    }

    public static <T> T zzc(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
