// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

/** A product of a purchase flow and its offer token, from the builder (the app's zzh holder). */
public final class BillingFlowParams$ProductDetailsParams {
    public final ProductDetails zza;
    public final String zzb;

    public BillingFlowParams$ProductDetailsParams(zzh builder) {
        zza = (ProductDetails) builder.zza;
        zzb = (String) builder.zzb_2;
    }
}
