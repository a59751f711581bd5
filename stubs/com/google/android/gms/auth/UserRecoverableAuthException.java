// Stand-in for Google's token service (sign-in is not rebuilt here). See README.
package com.google.android.gms.auth;

import android.content.Intent;

/** A token the user could still grant; the stand-in never asks, so it carries no screen. */
public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }

    public Intent getIntent() {
        return null;
    }
}
