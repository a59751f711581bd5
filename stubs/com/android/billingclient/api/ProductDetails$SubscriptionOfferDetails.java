// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

/** A subscription offer: zzc its offer token, zzd its pricing phases. */
public final class ProductDetails$SubscriptionOfferDetails {
    public final String zzc;
    public final ProductDetails$PricingPhases zzd;

    public ProductDetails$SubscriptionOfferDetails(String offerToken, ProductDetails$PricingPhases phases) {
        zzc = offerToken;
        zzd = phases;
    }
}
