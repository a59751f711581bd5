/*
 * Wraps a Play Billing client to look up one one-time product and one optional subscription, start
 * their purchase flows, and work out whether the user owns each, then reports that to a
 * GalleryActivity. The billing client's setup callback sends product-detail and purchase queries.
 * Each answer lands in the classId-switched Callbacks or ResponseListener objects, which update
 * the shared IsSKUApproved and IsSUBSApproved flags and call AckRes. AckRes decides when to notify
 * the activity. Both launch methods need the product details stored by earlier detail responses,
 * and billingClient must be assigned by the caller before any of this runs.
 */
package com.selvitro.talkitloud;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService$CommandProcessor;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.PointerIconCompat$$ExternalSynthetic$IA0;
import androidx.startup.StartupLogger;
import androidx.work.Worker$2;
import androidx.work.impl.OperationImpl;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams$Builder;
import com.android.billingclient.api.BillingFlowParams$ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails$PricingPhase;
import com.android.billingclient.api.ProductDetails$SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.zzat;
import com.android.billingclient.api.zzh;
import com.android.billingclient.api.zzk;
import com.android.billingclient.api.zzn;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.ResultKt;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public final class PlayDonateClient {

    /**
     * Receives results only through casts to GalleryActivity, so it must be a GalleryActivity or
     * null; any other implementation fails with ClassCastException at the first notification.
     */
    public final PlayDonateClient.DonateClientListener donateClientListener;
    public JobIntentService$CommandProcessor runner;
    public final Activity activity;
    /**
     * Product details for SKU_ITEM, stored by Callbacks case 4 only when the query succeeds and
     * the product id matches; launchPurchaseFlow relies on it being non-null.
     */
    public ProductDetails skuDetailsList;
    /**
     * Subscription details, stored only when the first pricing phase of the first offer has
     * billing period "P1M"; until then launchPurchaseSUBFlow fails inside its try block and only
     * logs.
     */
    public ProductDetails skuDetailsListSUB;
    public final String TAG = "talkitloudTAG";
    /**
     * Not assigned by the constructor; Callbacks and CheckIfBothSubsAndSKUSync check it for null,
     * but the launch and acknowledge paths dereference it directly.
     */
    public com.android.billingclient.api.BillingClientImpl billingClient;
    public String SKU_ITEM = "";
    /**
     * An empty string means no subscription is tracked: AckRes then waits only for the one-time
     * flag, and CheckIfBothSubsAndSKUSync skips the subscription re-query.
     */
    public String SKU_ITEM_SUBSRIBE = "";
    public final boolean isbilling5 = true;
    /**
     * Counts calls to CheckIfBothSubsAndSKUSync; the re-query runs from the second call on, which
     * is after both successful detail responses from ResponseListener have arrived.
     */
    public int itemCount = 0;
    /**
     * Ownership state of SKU_ITEM as the callbacks set it: 0 not yet known, 1 not owned, 2 owned,
     * -1 signature check failed.
     */
    public int IsSKUApproved = 0;
    /**
     * Same scale as IsSKUApproved, for SKU_ITEM_SUBSRIBE.
     */
    public int IsSUBSApproved = 0;

    /**
     * Only stores arguments; no billing call is made here, so queries start only when the setup
     * callback in Callbacks fires.
     */
    public PlayDonateClient(final Activity activity, PlayDonateClient.DonateClientListener donateClientListener, String sku, String subscribe) {
        this.activity = activity;
        this.donateClientListener = donateClientListener;
        SKU_ITEM = sku;
        SKU_ITEM_SUBSRIBE = subscribe;
    }

    /**
     * Notifies the activity once the needed flags are known. Example with a subscription
     * configured: SKU=2, SUBS=0 sends nothing; when SUBS becomes 1 it sends (true, false). Without
     * a subscription, SKU=1 sends (false, false) right away. It is called after every flag change
     * and again on each successful acknowledge, so the activity can be notified more than once.
     */
    public final void AckRes() {
        // A -1 in either flag short-circuits to (false, false), even when the other flag is still
        // 0.
        if ((IsSKUApproved >= 0 && IsSUBSApproved >= 0)) {
            if (!SKU_ITEM_SUBSRIBE.equals("")) {
                // Both flags must have left 0 before anything is sent; a flag still at 0 means its
                // query has not answered yet.
                if (IsSKUApproved > 0 && IsSUBSApproved > 0 && donateClientListener != null)
                    ((GalleryActivity) donateClientListener).acknowledgedPurchase(IsSKUApproved == 2, IsSUBSApproved == 2);
            } else {
                if (IsSKUApproved > 0 && donateClientListener != null)
                    ((GalleryActivity) donateClientListener).acknowledgedPurchase(IsSKUApproved == 2, false);
            }
        } else {
            if (donateClientListener != null)
                ((GalleryActivity) donateClientListener).acknowledgedPurchase(false, false);
        }
    }

    /**
     * Re-runs both purchase queries after the second detail response. The Callbacks ids chosen
     * here, 6 and 1, route the answers to the default and case 1 branches of
     * onQueryPurchasesResponse, which consume unacknowledged purchases instead of acknowledging
     * them.
     */
    public final void CheckIfBothSubsAndSKUSync(){

        itemCount++;
        // The first call only counts, so the re-query waits until both the one-time and the
        // subscription detail lists have been stored.
        if (itemCount > 1) {
            if (billingClient != null) {
                billingClient.zzU( "inapp",
                        new Callbacks(this,6));
                if (!SKU_ITEM_SUBSRIBE.equals(""))
                    billingClient.zzU( "subs",
                            new Callbacks(this,1));
            }
        }
    }


    /**
     * Reads the purchase token from the purchase's JSON and sends it through the billing client
     * with a ResponseListener of id 2, whose onAcknowledgePurchaseResponse calls AckRes again on
     * success. When the client is not ready, the token is empty, the zzn flag is false, or zzS
     * returns null, it logs a distinct code through parent.zzf and hands the result to the
     * listener at once.
     */
    public final void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase) {

        JSONObject jsonObject = purchase.zzc;
        // The "token" key is tried first with "purchaseToken" as fallback; when both are missing,
        // optString yields "", which the isEmpty branch below catches.
        String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));

        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeParams consumeParams =
                new ConsumeParams(2);
        consumeParams.zza = purchaseToken;

        PlayDonateClient.ResponseListener listener = new PlayDonateClient.ResponseListener(this,2);
        com.android.billingclient.api.BillingClientImpl parent =billingClient;
        com.android.billingclient.api.BillingResult billingResult;
        // failure reason reported to the billing logger
        int responseCode;

            // The branches are checked in this order, so an unready client is reported before the
            // token is looked at.
            if (!parent.isReady()) {
                billingResult = com.android.billingclient.api.zzat.zzm;
                responseCode = 2;
                parent.zzf.zza(StartupLogger.zza(responseCode, 3, billingResult));
                listener.onAcknowledgePurchaseResponse(billingResult);
            }else if (TextUtils.isEmpty(consumeParams.getPurchaseToken())) {
                zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                billingResult = com.android.billingclient.api.zzat.zzi;
                responseCode = 26;
                parent.zzf.zza(StartupLogger.zza(responseCode, 3, billingResult));
                listener.onAcknowledgePurchaseResponse(billingResult);
            }else if (parent.zzn) {
                // A non-null return from zzS ends the method without an immediate listener call;
                // only the null case falls through to report zzQ's result.
                if (parent.zzS(new com.android.billingclient.api.zzk(parent,consumeParams,listener,2), 30000L, new Worker$2(parent,listener, 12, 0), parent.zzO()) != null) {
                    return;
                }
                billingResult =  parent.zzQ();
                responseCode = 25;
                parent.zzf.zza(StartupLogger.zza(responseCode, 3, billingResult));
                listener.onAcknowledgePurchaseResponse(billingResult);
            } else {
                billingResult = com.android.billingclient.api.zzat.zzb;
                responseCode = 27;
                parent.zzf.zza(StartupLogger.zza(responseCode, 3, billingResult));
                listener.onAcknowledgePurchaseResponse(billingResult);
            }
    }


    /**
     * Builds a one-item billing-flow request from skuDetailsList and its one-time offer token,
     * then launches it on the stored activity. If the details are missing or the token was never
     * set, the exception from the checks or the null dereference is logged and no flow starts; the
     * caller gets no signal.
     */
    public final void launchPurchaseFlow() {
        try {
            ArrayList productDetailsParamsList = new ArrayList<>();

            zzh productDetailsParamsBuilder = new zzh();
            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
            productDetailsParamsBuilder.zza = skuDetailsList;
            // Without one-time offer details, zzb_2 stays unset and the offer-token check on the
            // following lines throws into the catch block.
            if (skuDetailsList.getOneTimePurchaseOfferDetails() != null) {
                productDetailsParamsBuilder.zzb_2 = skuDetailsList.getOneTimePurchaseOfferDetails().zzd;
            }
            zzm.zzc((ProductDetails) productDetailsParamsBuilder.zza, "ProductDetails is required for constructing ProductDetailsParams.");
            zzm.zzc((String) productDetailsParamsBuilder.zzb_2, "offerToken is required for constructing ProductDetailsParams.");

            // The builder object itself is passed to the params constructor, so both fields must
            // be filled before this line.
            productDetailsParamsList.add(new BillingFlowParams$ProductDetailsParams(productDetailsParamsBuilder));
            BillingFlowParams$Builder billingFlowParamsBuilder = new BillingFlowParams$Builder();
            billingFlowParamsBuilder.zzc = new ArrayList<>(productDetailsParamsList);
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Same sequence as launchPurchaseFlow, but for skuDetailsListSUB; the offer token that counts
     * is the one from the first subscription offer.
     */
    public final void launchPurchaseSUBFlow() {
        try {
            ArrayList productDetailsParamsList = new ArrayList<>();

            zzh productDetailsParamsBuilder = new zzh();
            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
            productDetailsParamsBuilder.zza = skuDetailsListSUB;
            if (skuDetailsListSUB.getOneTimePurchaseOfferDetails() != null) {
                productDetailsParamsBuilder.zzb_2 = skuDetailsListSUB.getOneTimePurchaseOfferDetails().zzd;
            }
            // Overwrites any one-time token set just above, so the subscription flow always uses
            // offer 0 and throws if the product has no subscription offers.
            productDetailsParamsBuilder.zzb_2 = ((ProductDetails$SubscriptionOfferDetails) skuDetailsListSUB.zzl.get(0)).zzc;
            zzm.zzc((ProductDetails) productDetailsParamsBuilder.zza, "ProductDetails is required for constructing ProductDetailsParams.");
            zzm.zzc((String) productDetailsParamsBuilder.zzb_2, "offerToken is required for constructing ProductDetailsParams.");

            productDetailsParamsList.add(new BillingFlowParams$ProductDetailsParams(productDetailsParamsBuilder));
            BillingFlowParams$Builder billingFlowParamsBuilder = new BillingFlowParams$Builder();
            billingFlowParamsBuilder.zzc = new ArrayList<>(productDetailsParamsList);
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Handles the outcome of a purchase flow. Only codes 0 and 7 are processed; any other code and
     * a null list are ignored. For each unacknowledged purchase in state 1, it sends the
     * acknowledgement, marks the matching flag as owned, and calls AckRes.
     */
    public final void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {


        try {
            int responseCode = billingResult.zza;
            if (purchases == null) {
                return;
            }
            // OK or item already owned
            if (responseCode == 0 || responseCode == 7) {

                for (Purchase purchase : purchases) {
                    boolean validSignature = verifyValidSignature(purchase.zza, purchase.zzb);
                    // A failed signature returns from the whole method, so purchases later in the
                    // same list are not examined and no flag is changed.
                    if (!validSignature) {
                        purchase.toString();
                        return;
                    }
                    if (purchase.isAcknowledged()) { //if yet acknowledged, do nothing.
                       continue;
                    }

                    // The first call's result is discarded; only the second call decides the
                    // branch.
                    purchase.getPurchaseState();
                    if (purchase.getPurchaseState() == 1) {
                        //if item is purchased
                        acknowledgeNonConsumablePurchasesAsync(purchase);

                        try {
                            // Only the first product id is compared. Any id other than
                            // SKU_ITEM_SUBSRIBE counts as the one-time item, and so does an
                            // exception such as an empty product list.
                            if (((String) purchase.zza().get(0)).equals(SKU_ITEM_SUBSRIBE))
                                IsSUBSApproved = 2;
                            else
                                IsSKUApproved = 2;
                        }
                        catch (Exception e){
                            IsSKUApproved = 2;
                            Log.e(TAG, e.toString());
                        }
                        AckRes();
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    public final boolean verifyValidSignature(String signedData, String signature) {
        // Any exception, including one from fetching the key, returns false, so callers treat it
        // like a bad signature and set their flag to -1.
        try {
            String base64Key = ResultKt.GetKey();
            return ResultKt.verifyPurchase(base64Key, signedData, signature);
        } catch (Exception e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * One class for several billing listener interfaces; classId picks the branch. Id 4 handles
     * one-time product details and any other id handles subscription details. Ids 2 and 3 handle
     * the setup-time purchase queries, id 1 the subscription re-query, and the default branch (id
     * 6) the one-time re-query.
     */
    public static final class Callbacks implements
            PurchasesResponseListener,
            BillingClientStateListener,
            ProductDetailsResponseListener {
        public final int classId;
        public final PlayDonateClient donateClient;

        public Callbacks(PlayDonateClient donateClient, int num) {
            classId = num;
            this.donateClient = donateClient;
        }

        @Override
        public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
            if (donateClient.billingClient != null) {
                try {
                    ArrayList unfetchedProductList = new ArrayList<>();
                    // The two fields set next carry the product id and the "inapp" type that the
                    // built entry is made from.
                    OperationImpl unfetchedProduct = new OperationImpl((Object) null);
                    unfetchedProduct.mOperationState = donateClient.SKU_ITEM;
                    unfetchedProduct.mOperationFuture = "inapp";

                    unfetchedProductList.add(unfetchedProduct.build());

                    PointerIconCompat queryProductDetailsParamsBuilder = new PointerIconCompat((PointerIconCompat$$ExternalSynthetic$IA0) null);
                    queryProductDetailsParamsBuilder.setProductList(unfetchedProductList);
                    QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams(queryProductDetailsParamsBuilder);
                    donateClient.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new Callbacks(donateClient,4));

                    // Same query for the subscription product
                    ArrayList unfetchedSubscriptionProductList = new ArrayList<>();
                    OperationImpl unfetchedSubscriptionProduct = new OperationImpl((Object) null);
                    unfetchedSubscriptionProduct.mOperationState = donateClient.SKU_ITEM_SUBSRIBE;
                    unfetchedSubscriptionProduct.mOperationFuture = "subs";

                    unfetchedSubscriptionProductList.add(unfetchedSubscriptionProduct.build());

                    PointerIconCompat queryProductSUBDetailsParamsBuilder = new PointerIconCompat((PointerIconCompat$$ExternalSynthetic$IA0) null);
                    queryProductSUBDetailsParamsBuilder.setProductList(unfetchedSubscriptionProductList);
                    QueryProductDetailsParams queryProductSUBDetailsParams = new QueryProductDetailsParams(queryProductSUBDetailsParamsBuilder);
                    donateClient.billingClient.queryProductDetailsAsync(queryProductSUBDetailsParams, new Callbacks(donateClient,5));
                }
                catch (Exception e){
                    Log.e(donateClient.TAG,e.toString());
                }
            }
            // Ids 2 and 3 tie these answers to the cases of onQueryPurchasesResponse that
            // acknowledge, not consume, owned purchases.
            if (donateClient.billingClient != null) {
                try {

                    donateClient.billingClient.zzU( "inapp",
                            new Callbacks(donateClient,2));
                    donateClient.billingClient.zzU( "subs",
                            new Callbacks(donateClient,3));
                }
                catch (Exception e){
                    Log.e(donateClient.TAG,e.toString());
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {

        }



        /**
         * Case 4 stores the one-time product and mirrors it into GalleryActivity.productDetails,
         * clearing that field on an empty list, an error code or an exception. The default case
         * keeps the first subscription product only if its first offer's first pricing phase is
         * monthly.
         */
        public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, ArrayList productList) {
            switch (classId) {
                case 4: {
                    try {
                        if (productList.size() == 0) {
                            if (donateClient.donateClientListener != null) {
                                ((GalleryActivity) donateClient.donateClientListener).productDetails = null;
                            }
                            return;
                        }

                        for (Object productDetails1 : productList) {
                            ProductDetails productDetails = (ProductDetails) productDetails1;
                            String productId = productDetails.zzc.toString();
                            Log.d(donateClient.TAG, "Item product details: " + productId);

                            // The result code is checked per item, but it is the same for the
                            // whole list, so either every item is considered or the activity field
                            // is cleared.
                            if (billingResult.zza == 0) {
                                if (productId.equals(donateClient.SKU_ITEM)) {
                                    donateClient.skuDetailsList = productDetails;
                                    if (donateClient.donateClientListener != null) {
                                        ((GalleryActivity) donateClient.donateClientListener).productDetails = productDetails;
                                    }
                                }
                            } else {
                                if (donateClient.donateClientListener != null) {
                                    ((GalleryActivity) donateClient.donateClientListener).productDetails = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(donateClient.TAG, e.toString());
                        if (donateClient.donateClientListener != null) {
                            ((GalleryActivity) donateClient.donateClientListener).productDetails = null;
                        }
                    }
                    break;
                }
                default: {
                    try {
                        if (productList.size() != 0) {
                            // Walks product 0, offer 0, phase 0 just to log; if any level is
                            // missing this throws, the store below is skipped, and
                            // skuDetailsListSUB keeps its old value.
                            Log.d(donateClient.TAG, "TEST::queryProduct::SUBS::Phase::" + ((ProductDetails$PricingPhase) ((ProductDetails$SubscriptionOfferDetails) ((ProductDetails) productList.get(0)).zzl.get(0)).zzd.namesAndValues.get(0)).zza);

                            ProductDetails productDetails = (ProductDetails) productList.get(0);
                            // only a monthly subscription is taken
                            if (productDetails != null && billingResult.zza == 0
                                    && ((ProductDetails$PricingPhase) ((ProductDetails$SubscriptionOfferDetails) ((ProductDetails) productList.get(0)).zzl.get(0)).zzd.namesAndValues.get(0)).zzd.equals("P1M")) {
                                donateClient.skuDetailsListSUB = productDetails;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(donateClient.TAG, "TEST::queryProduct::SUBS::" + e.toString());
                    }
                    break;
                }
            }
        }

        @Override
        public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List list) {
            // Turns purchase-query answers into flag values. Cases 2 and 3 run after setup and
            // acknowledge owned purchases. Case 1 and the default case run after
            // CheckIfBothSubsAndSKUSync and consume owned, unacknowledged, non-pending purchases
            // instead.
            switch (classId) {
                case 2: {
                    try {
                        int responseCode = billingResult.zza;
                        // Error codes other than 1 return with the flag still 0, so AckRes keeps
                        // waiting for a later answer.
                        if (responseCode != 0) {
                            // only a user cancel marks the item as not purchased
                            if (responseCode != 1) {
                                return;
                            }
                            Log.d(donateClient.TAG, "onPurchasesUpdated: ok");
                            donateClient.IsSKUApproved = 1;
                            donateClient.AckRes();
                        } else {
                            if (list == null || list.size() == 0) {
                                Log.d(donateClient.TAG, "onPurchasesUpdated: Failed");
                                donateClient.IsSKUApproved = 1;
                                donateClient.AckRes();
                                return;
                            }
                            for (Purchase purchase : (List<Purchase>) list) {
                                // Purchases of other products are skipped here; the check after
                                // the loop turns a still-0 flag into 1.
                                if (purchase.zza().contains(donateClient.SKU_ITEM)) {
                                    if (!donateClient.verifyValidSignature(purchase.zza, purchase.zzb)) {
                                        Log.i(donateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                        donateClient.IsSKUApproved = -1;
                                        donateClient.AckRes();
                                        continue;
                                    }
                                    purchase.isAcknowledged();
                                    purchase.getPurchaseState();
                                    // Pending or other states leave the flag untouched. Owned
                                    // purchases become 2 whether or not they were already
                                    // acknowledged, and unacknowledged ones get the
                                    // acknowledgement sent first.
                                    if (purchase.getPurchaseState() == 1) {
                                        if (purchase.isAcknowledged()) {
                                            donateClient.IsSKUApproved = 2;
                                            donateClient.AckRes();
                                        } else {
                                            donateClient.acknowledgeNonConsumablePurchasesAsync(purchase);
                                            donateClient.IsSKUApproved = 2;
                                            donateClient.AckRes();
                                        }
                                    }
                                }
                            }
                            // Example: the list holds only a purchase of another product, so the
                            // flag is still 0 here and becomes 1; AckRes then reports the one-time
                            // item as not owned. A -1 from a bad signature is kept.
                            if (donateClient.IsSKUApproved == 0) {
                                donateClient.IsSKUApproved = 1;
                                donateClient.AckRes();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(donateClient.TAG, e.toString());
                    }
                    break;
                }
                case 3: {
                    try {
                        // The empty check comes before the result code, so an error answer with an
                        // empty list also marks the subscription as not owned.
                        if (list == null || list.size() == 0) {
                            Log.d(donateClient.TAG, "onQueryPurchasesResponse: Failed");
                            donateClient.IsSUBSApproved = 1;
                            donateClient.AckRes();
                            return;
                        }

                        int responseCode = billingResult.zza;
                        if (responseCode == 0) {
                            for (Purchase purchase : (List<Purchase>) list) {
                                // Any purchase in state 1 counts, whatever its product id. If no
                                // purchase is in that state, IsSUBSApproved keeps its previous
                                // value.
                                if (purchase.getPurchaseState() == 1) {
                                    Log.d(donateClient.TAG, "Purchase InApp SUBS data: " + ((String) purchase.zza().get(0)));
                                    if (!donateClient.verifyValidSignature(purchase.zza, purchase.zzb)) {
                                        Log.i(donateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                        donateClient.IsSUBSApproved = -1;
                                        donateClient.AckRes();
                                        continue;
                                    }
                                    if (!purchase.isAcknowledged()) {
                                        donateClient.acknowledgeNonConsumablePurchasesAsync(purchase);
                                        donateClient.IsSUBSApproved = 2;
                                        donateClient.AckRes();
                                    } else {
                                        donateClient.IsSUBSApproved = 2;
                                        donateClient.AckRes();
                                    }
                                }
                            }
                        } else {
                            // only a user cancel marks the subscription as not purchased
                            if (responseCode != 1) {
                                return;
                            }
                            donateClient.IsSUBSApproved = 1;
                            donateClient.AckRes();
                        }
                    } catch (Exception e) {
                        Log.e(donateClient.TAG, e.toString());
                    }
                    break;
                }
                case 1: {
                    // Subscription re-query: a matching purchase that is acknowledged sets 2; an
                    // unacknowledged one is consumed, or left alone if pending, without touching
                    // the flag. A non-matching purchase sets 1 unless the flag already is 1. An
                    // empty answer sets 1 only if it is not 1 already, which avoids repeated
                    // notifications.
                    if (list != null && list.size() != 0) {
                        for (Purchase purchase : (List<Purchase>) list) {
                            Log.d(donateClient.TAG, "purchases subs: " + purchase.zza().toString());
                            if (purchase.zza().contains(donateClient.SKU_ITEM_SUBSRIBE)) {
                                boolean validSignature = donateClient.verifyValidSignature(purchase.zza, purchase.zzb);
                                if (!validSignature) {
                                    Log.i(donateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                    donateClient.IsSUBSApproved = -1;
                                    donateClient.AckRes();
                                    continue;
                                }
                                if (!purchase.isAcknowledged()) {
                                    // consume unless the purchase is still pending
                                    if (purchase.getPurchaseState() != 2) {
                                        // The loop runs over a single element so that the continue
                                        // below only ends this consume attempt, not the outer
                                        // loop.
                                        for (Purchase purchase1 : Collections.singletonList(purchase)) {
                                            JSONObject jsonObject = purchase1.zzc;
                                            String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));

                                            if (purchaseToken == null) {
                                                throw new IllegalArgumentException("Purchase token must be set");
                                            }
                                            ConsumeParams consumeParams =
                                                    new ConsumeParams(0);
                                            consumeParams.zza = purchaseToken;

                                            // Id 3 only matters for which callback runs;
                                            // onConsumeResponse just logs non-zero codes and never
                                            // calls AckRes.
                                            PlayDonateClient.ResponseListener listener = new PlayDonateClient.ResponseListener(donateClient,3);
                                            com.android.billingclient.api.BillingClientImpl parent =donateClient.billingClient;
                                            com.android.billingclient.api.BillingResult billingResult1;
                                            int responseCode;

                                            if (!parent.isReady()) {
                                                billingResult1 =  com.android.billingclient.api.zzat.zzm;
                                                responseCode = 2;
                                            } else {
                                                if (parent.zzS(new com.android.billingclient.api.zzk(parent,consumeParams,listener,1), 30000L, new com.android.billingclient.api.zzn(parent,listener, consumeParams, 0), parent.zzO()) != null) {
                                                    continue;
                                                }
                                                billingResult1 = parent.zzQ();
                                                responseCode = 25;
                                            }
                                            parent.zzf.zza(StartupLogger.zza(responseCode, 4, billingResult1));
                                            listener.onConsumeResponse(billingResult1);
                                        }
                                    }
                                    // Skips AckRes, so consuming an unacknowledged subscription
                                    // does not change or report IsSUBSApproved.
                                    continue;
                                }
                                donateClient.IsSUBSApproved = 2;
                            } else {
                                if (donateClient.IsSUBSApproved == 1) {
                                    continue;
                                }
                                donateClient.IsSUBSApproved = 1;
                            }
                            donateClient.AckRes();
                        }
                    } else if (donateClient.IsSUBSApproved != 1) {
                        donateClient.IsSUBSApproved = 1;
                        donateClient.AckRes();
                    }
                    break;
                }
                default:
                    // An empty or null list returns without calling AckRes, unlike the setup-time
                    // one-time query, so the flag keeps its earlier value.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (Purchase purchase : (List<Purchase>) list) {
                        Log.d(donateClient.TAG, "purchases all: " + purchase.zza().toString());
                        if (purchase.zza().contains(donateClient.SKU_ITEM)) {
                            boolean validSignature = donateClient.verifyValidSignature(purchase.zza, purchase.zzb);
                            if (!validSignature) {
                                Log.i(donateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                donateClient.IsSKUApproved = -1;
                                donateClient.AckRes();
                                continue;
                            }
                            // An acknowledged purchase sets 2. An unacknowledged, non-pending one
                            // is consumed and leaves the flag as it was.
                            if (purchase.isAcknowledged()) { //if yet acknowledged, do nothing.
                                donateClient.IsSKUApproved = 2;
                            } else if (purchase.getPurchaseState() != 2) {
                                // consume unless the purchase is still pending
                                for (Purchase purchase1 : Collections.singletonList(purchase)) {
                                    JSONObject jsonObject = purchase1.zzc;
                                    String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));

                                    if (purchaseToken == null) {
                                        throw new IllegalArgumentException("Purchase token must be set");
                                    }
                                    ConsumeParams consumeParams =
                                            new ConsumeParams(0);
                                    consumeParams.zza = purchaseToken;

                                    PlayDonateClient.ResponseListener listener = new PlayDonateClient.ResponseListener(donateClient,3);
                                    com.android.billingclient.api.BillingClientImpl parent =donateClient.billingClient;
                                    com.android.billingclient.api.BillingResult billingResult1;
                                    int responseCode;

                                    if (!parent.isReady()) {
                                        billingResult1 =  com.android.billingclient.api.zzat.zzm;
                                        responseCode = 2;
                                    } else {
                                        if (parent.zzS(new com.android.billingclient.api.zzk(parent,consumeParams,listener,1), 30000L, new com.android.billingclient.api.zzn(parent,listener, consumeParams, 0), parent.zzO()) != null) {
                                            continue;
                                        }
                                        billingResult1 = parent.zzQ();
                                        responseCode = 25;
                                    }
                                    parent.zzf.zza(StartupLogger.zza(responseCode, 4, billingResult1));
                                    listener.onConsumeResponse(billingResult1);
                                }
                            }
                        } else if (donateClient.IsSKUApproved != 1 && donateClient.IsSKUApproved != 2) {
                            donateClient.IsSKUApproved = 1;
                        }
                    }
                    // Called once after the loop, so one re-query produces at most one
                    // notification from this branch, apart from those for bad signatures.
                    donateClient.AckRes();
                    break;
            }
        }
    }

    /**
     * Receives detail, acknowledge and consume results. classId only changes onSkuDetailsResponse:
     * 0 stores the one-time list and any other value the subscription list. The acknowledge (2)
     * and consume (3) ids are not read.
     */
    public static final class ResponseListener implements SkuDetailsResponseListener,
            AcknowledgePurchaseResponseListener, ConsumeResponseListener {
        public final int classId;
        public final PlayDonateClient client;

        public ResponseListener(PlayDonateClient client, int classId) {
            this.classId = classId;
            this.client = client;
        }

        /**
         * Acts only on a non-null result with code 0 and a non-null list. It stores the list on
         * the activity and advances itemCount through CheckIfBothSubsAndSKUSync. Failed answers do
         * not advance the counter, so the re-query then never runs.
         */
        public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, ArrayList list) {
            switch (classId) {
                case 0:
                    if (result != null && result.zza == 0) {
                        if (list == null) {
                            return;
                        }
                        list.toString();
                        final int size = list.size();

                        // The description is read and discarded; the list is stored whether or not
                        // it is empty.
                        if ((size > 0) && (list != null)) {
                            //Retrieve the contents of ItemDetails

                            if (list.size() > 0) {
                                list.size();
                                ((SkuDetails) list.get(0)).zzb.optString("description");

                            }
                        }
                        ((GalleryActivity) client.donateClientListener).mSkuDetailsList = list;
                        client.CheckIfBothSubsAndSKUSync();
                    }
                    break;
                default: {
                    if (result != null && result.zza == 0) {

                        if (list == null) {
                            return;
                        }
                        list.toString();
                        final int size = list.size();

                        if ((size > 0) && (list != null)) {
                            //Retrieve the contents of ItemDetails

                            if (list.size() > 0) {
                                list.size();
                                ((SkuDetails) list.get(0)).zzb.optString("description");

                            }
                        }
                        ((GalleryActivity) client.donateClientListener).mSkuDetailsSubscribeList = list;
                        client.CheckIfBothSubsAndSKUSync();
                    }
                    break;
                }
            }
        }

        /**
         * Non-zero codes are only logged; no flag changes, since the consume callers already chose
         * their flag values.
         */
        public void onConsumeResponse(com.android.billingclient.api.BillingResult result) {
            int responseCode = result.zza;
            if (responseCode != 0)
                Log.d(client.TAG, String.valueOf(responseCode));
        }

        /**
         * On success it calls AckRes a second time, after the caller already set the flag to 2 and
         * notified, so the activity may be told twice. A failure is logged but the flag stays 2.
         */
        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult result) {
            int responseCode = result.zza;
            if (responseCode == 0) {
                Log.d(client.TAG, String.valueOf(responseCode));
                client.AckRes();
            } else {
                String error = "acknowledgeNonConsumablePurchasesAsync::" + result.zza;
                Log.e(client.TAG, error);
            }
        }
    }

    /**
     * Declares no methods; the listener stored in the client is cast to GalleryActivity to send
     * results.
     */
    public interface DonateClientListener {
    }

    /** Hands an old-style product query's answer to PlayDonateClient (0 one-time, 1 subscription). */
    public static final class SkuDetailsListener implements SkuDetailsResponseListener {
        public final PlayDonateClient client;
        public final int classId;

        public SkuDetailsListener(PlayDonateClient client, int classId) {
            this.client = client;
            this.classId = classId;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, ArrayList list) {
            new ResponseListener(client, classId).onSkuDetailsResponse(billingResult, list);
        }
    }
}
