// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

/** One pricing phase of an offer: zza the price text, zzd the billing period (ISO 8601, "P1M"). */
public final class ProductDetails$PricingPhase {
    public final String zza;
    public final String zzd;

    public ProductDetails$PricingPhase(String formattedPrice, String billingPeriod) {
        zza = formattedPrice;
        zzd = billingPeriod;
    }
}
