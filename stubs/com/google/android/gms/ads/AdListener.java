// Stand-in for the AdMob SDK (not available here): ads never load. See README.
package com.google.android.gms.ads;

/** What a banner tells its screen; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
