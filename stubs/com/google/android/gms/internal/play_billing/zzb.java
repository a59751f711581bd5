// Stand-in for Google Play Billing's internal helpers (logging and checks). See README.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** Billing warnings. */
public final class zzb {
    private zzb() {
    }

    public static void zzj(String tag, String message) {
        Log.w(tag, message);
    }
}
