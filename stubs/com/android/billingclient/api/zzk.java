// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

/** The work of acknowledging (kind 2) or consuming (kind 1) a purchase. */
public final class zzk implements Callable<Object> {
    private final BillingClientImpl parent;
    private final ConsumeParams params;
    private final Object listener;
    private final int kind;

    public zzk(BillingClientImpl parent, ConsumeParams params, Object listener, int kind) {
        this.parent = parent;
        this.params = params;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        BillingResult result = parent.settle(params.getPurchaseToken(), kind == 2);
        parent.zzO().post(() -> {
            if (kind == 2) {
                ((AcknowledgePurchaseResponseListener) listener).onAcknowledgePurchaseResponse(result);
            } else {
                ((ConsumeResponseListener) listener).onConsumeResponse(result);
            }
        });
        return null;
    }
}
