// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import java.util.List;

/**
 * A product: zzc its id, zzd its type ("inapp" or "subs"), zzl the subscription offers (empty
 * for a one-time product).
 */
public final class ProductDetails {
    public final String zzc;
    public final String zzd;
    public final List<ProductDetails$SubscriptionOfferDetails> zzl;
    private final ProductDetails$OneTimePurchaseOfferDetails oneTimeOffer;

    public ProductDetails(String productId, String productType, ProductDetails$OneTimePurchaseOfferDetails oneTimeOffer,
                          List<ProductDetails$SubscriptionOfferDetails> offers) {
        zzc = productId;
        zzd = productType;
        this.oneTimeOffer = oneTimeOffer;
        zzl = offers;
    }

    public ProductDetails$OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }
}
