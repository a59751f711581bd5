// Stand-in for the AdMob SDK (not available here): ads never load. See README.
package com.google.android.gms.ads;

/** Why an ad could not load or show. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
