// Stand-in for the AdMob SDK (not available here): ads never load. See README.
package com.google.android.gms.ads;

/** The failure every ad load of the stand-in ends in. */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
