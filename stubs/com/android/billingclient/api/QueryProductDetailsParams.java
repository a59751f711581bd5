// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import androidx.core.view.PointerIconCompat;

import java.util.ArrayList;
import java.util.List;

/** The products a details query asks for, from the builder (the app's PointerIconCompat holder). */
public final class QueryProductDetailsParams {
    public final List<Product> zza;

    public QueryProductDetailsParams(PointerIconCompat builder) {
        zza = new ArrayList<>();
        for (Object product : builder.productList) zza.add((Product) product);
    }

    /** One product asked for: its id and type. */
    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }
}
