// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** An old-style product description: zzb its JSON. */
public final class SkuDetails {
    public final JSONObject zzb;

    public SkuDetails(String json) throws JSONException {
        zzb = new JSONObject(json);
    }
}
