// Stand-in for a Google Sign-In account (Google Sign-In is not rebuilt here): the account the user picked. See README.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    /** The stand-in grants what was asked and keeps no list of it. */
    public Set<Scope> getGrantedScopes() {
        return new HashSet<>();
    }
}
