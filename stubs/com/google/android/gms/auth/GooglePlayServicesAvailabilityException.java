// Stand-in for Google's token service (sign-in is not rebuilt here). See README.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }

    public int getConnectionStatusCode() {
        // Always 0 here; the real exception gives the Play services error code.
        return 0;
    }
}
