// Stand-in for the AdMob SDK (not available here): ads never load, the app goes on as it does when
// an ad fails to load. See README.
package com.google.android.gms.ads;

/** An ad request; the stand-in carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
