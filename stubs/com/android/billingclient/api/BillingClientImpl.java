// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The billing client. */
public final class BillingClientImpl {
    /** The billing log. */
    public final Logger zzf = new Logger();
    /** Acknowledging and consuming are supported. */
    public boolean zzn = true;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, List<Purchase>> owned = new LinkedHashMap<>();
    private boolean ready;

    /**
     * Unlike Play Billing, the context is ignored.
     */
    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        owned.put("inapp", new ArrayList<>());
        owned.put("subs", new ArrayList<>());
    }

    public static final class Logger {
        public void zza(Object record) {
            Log.w("BillingClient", String.valueOf(record));
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, with the listener called on the caller's thread. Play Billing binds its
        // service and reports later.
        ready = true;
        stateListener.onBillingSetupFinished(zzat.zza);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** For a test only: the account owns this purchase of the given type ("inapp" or "subs"). */
    public synchronized void recordPurchaseForTest(String productType, Purchase purchase) {
        owned.get(productType).add(purchase);
    }

    /** The purchases of a type that the account owns. */
    public void zzU(String productType, PurchasesResponseListener purchasesListener) {
        if (!ready) {
            purchasesListener.onQueryPurchasesResponse(zzat.zzm, Collections.emptyList());
            return;
        }
        List<Purchase> purchases;
        synchronized (this) {
            purchases = new ArrayList<>(owned.getOrDefault(productType, Collections.emptyList()));
        }
        purchasesListener.onQueryPurchasesResponse(zzat.zza, purchases);
    }

    /** Lists each product asked for: one-time products with an offer, subscriptions monthly. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.zza) {
            // Any non-empty id is listed. Play Billing returns only products that exist in the
            // console.
            if (product.productId == null || product.productId.isEmpty()) continue;
            if ("subs".equals(product.productType)) {
                ProductDetails$PricingPhases phases = new ProductDetails$PricingPhases(
                        Collections.singletonList(new ProductDetails$PricingPhase("1.00", "P1M")));
                details.add(new ProductDetails(product.productId, "subs", null, Collections.singletonList(
                        new ProductDetails$SubscriptionOfferDetails("offer-" + product.productId, phases))));
            } else {
                details.add(new ProductDetails(product.productId, "inapp",
                        new ProductDetails$OneTimePurchaseOfferDetails("offer-" + product.productId), Collections.emptyList()));
            }
        }
        detailsListener.onProductDetailsResponse(ready ? zzat.zza : zzat.zzm, ready ? details : new ArrayList<>());
    }

    /** The old-style query: params.zza is the type, params.zzb_2 the product ids. */
    public void querySkuDetailsAsync(zzh params, SkuDetailsResponseListener skuListener) {
        ArrayList<SkuDetails> skus = new ArrayList<>();
        try {
            for (Object sku : (List<?>) params.zzb_2) {
                skus.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.zza + "\",\"description\":\"\"}"));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        skuListener.onSkuDetailsResponse(ready ? zzat.zza : zzat.zzm, skus);
    }

    /** There is no store to pay in: the flow ends at once, cancelled, without a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return zzat.zzm;
        // No purchase screen opens, unlike Play Billing. The listener gets null purchases on the
        // main looper.
        mainHandler.post(() -> listener.onPurchasesUpdated(zzat.zzo, null));
        return zzat.zzo;
    }

    /** Runs work off the main thread; onTimeout runs on the handler if it is not done in time. */
    public Future<?> zzS(Callable<?> work, long timeoutMs, Runnable onTimeout, Handler handler) {
        Future<?> future = executor.submit(work);
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    public Handler zzO() {
        return mainHandler;
    }

    /** The result when work cannot be scheduled. */
    public BillingResult zzQ() {
        return ready ? zzat.zzn : zzat.zzm;
    }

    /** Marks the purchase with this token acknowledged (kind 2) or removes it (consume). */
    synchronized BillingResult settle(String token, boolean acknowledge) {
        for (List<Purchase> purchases : owned.values()) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (!purchase.getPurchaseToken().equals(token)) continue;
                if (!acknowledge) {
                    purchases.remove(i);
                    return zzat.zza;
                }
                try {
                    purchases.set(i, new Purchase(purchase.zzc.put("acknowledged", true).toString(), purchase.zzb));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                return zzat.zza;
            }
        }
        return new BillingResult(8, "Item not owned");
    }
}
