// Stand-in for Google Sign-In (not rebuilt here). See README. The last signed-in account is kept
// in this machine's app data (file "google_sign_in", key "email"); with none stored, nobody is signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }
}
