// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase: zza its JSON, zzb the signature of that JSON, zzc the JSON parsed. */
public final class Purchase {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;
    public final String zza;
    public final String zzb;
    public final JSONObject zzc;

    public Purchase(String originalJson, String signature) throws JSONException {
        zza = originalJson;
        zzb = signature;
        zzc = new JSONObject(originalJson);
    }

    /** The product ids of the purchase. */
    public List<String> zza() {
        List<String> products = new ArrayList<>();
        JSONArray ids = zzc.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (zzc.has("productId")) {
            products.add(zzc.optString("productId"));
        }
        return products;
    }

    public String getPurchaseToken() {
        return zzc.optString("token", zzc.optString("purchaseToken"));
    }

    public boolean isAcknowledged() {
        return zzc.optBoolean("acknowledged", false);
    }

    /** 1 purchased, 2 pending, 0 unknown (from the JSON purchaseState 0, 4, other). */
    public int getPurchaseState() {
        switch (zzc.optInt("purchaseState", 0)) {
            case 0:
                return PURCHASED;
            case 4:
                return PENDING;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + zza;
    }
}
