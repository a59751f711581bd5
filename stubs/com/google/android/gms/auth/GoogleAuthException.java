// Stand-in for Google's token service (sign-in is not rebuilt here). See README.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
