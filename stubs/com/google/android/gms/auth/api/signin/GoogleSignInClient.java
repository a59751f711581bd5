// Stand-in for Google Sign-In's client (Google Sign-In is not rebuilt here). See README.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The account picker: the accounts of this device, one to choose. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        return Task.call(() -> {
            GoogleSignIn.Store(context).edit().remove("email").commit();
            return null;
        });
    }
}
