// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

/** A billing response: zza the response code (0 OK), zzb the debug message. */
public final class BillingResult {
    public final int zza;
    public final String zzb;

    public BillingResult(int responseCode, String debugMessage) {
        zza = responseCode;
        zzb = debugMessage;
    }

    @Override
    public String toString() {
        return zza + " " + zzb;
    }
}
