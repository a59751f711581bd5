// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

/** Which purchase to consume or acknowledge: zza is its token. */
public final class ConsumeParams {
    public final int kind;
    public String zza;

    public ConsumeParams(int kind) {
        this.kind = kind;
    }

    public String getPurchaseToken() {
        return zza;
    }
}
