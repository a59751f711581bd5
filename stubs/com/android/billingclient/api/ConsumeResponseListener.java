// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    /**
     * Play Billing also passes the purchase token here.
     */
    void onConsumeResponse(BillingResult billingResult);
}
