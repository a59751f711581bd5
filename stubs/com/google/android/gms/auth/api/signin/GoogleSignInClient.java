// Stand-in for Google Sign-In's client (Google Sign-In is not rebuilt here). See README.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }
}
