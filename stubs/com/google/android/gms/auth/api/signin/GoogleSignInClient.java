// Stand-in for Google Sign-In's client (Google Sign-In is not rebuilt here). See README.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            GoogleSignIn.Store(context).edit().remove("email").commit();
            return null;
        });
    }
}
