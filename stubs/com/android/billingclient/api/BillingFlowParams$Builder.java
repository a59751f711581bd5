// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import java.util.ArrayList;

public final class BillingFlowParams$Builder {
    public ArrayList zzc;

    public BillingFlowParams build() {
        if (zzc == null || zzc.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided.");
        return new BillingFlowParams(new ArrayList<BillingFlowParams$ProductDetailsParams>(zzc));
    }
}
