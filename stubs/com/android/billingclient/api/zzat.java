// Stand-in for Google Play Billing (the billing service cannot be had here): it connects, lists the
// products asked for, owns nothing, and a purchase flow ends without a purchase; only a test's own
// call records a purchase. See README.
package com.android.billingclient.api;

/** The billing responses. */
public final class zzat {
    public static final BillingResult zza = new BillingResult(0, "");
    /** The feature is not supported. */
    public static final BillingResult zzb = new BillingResult(-2, "Feature not supported");
    /** The purchase token is missing. */
    public static final BillingResult zzi = new BillingResult(5, "Invalid purchase token");
    /** The billing service is not connected. */
    public static final BillingResult zzm = new BillingResult(-1, "Service not connected");
    /** The request timed out. */
    public static final BillingResult zzn = new BillingResult(-3, "Timeout communicating with service");
    /** The user left the purchase flow. */
    public static final BillingResult zzo = new BillingResult(1, "User canceled");

    private zzat() {
    }
}
