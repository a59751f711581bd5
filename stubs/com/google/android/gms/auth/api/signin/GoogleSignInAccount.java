// Stand-in for a Google Sign-In account (Google Sign-In is not rebuilt here): the account the user picked. See README.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
