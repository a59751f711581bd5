// Stand-in for Google Sign-In (not rebuilt here). See README. The last signed-in account is kept
// in this machine's app data (file "google_sign_in", key "email"); with none stored, nobody is signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = Store(context).getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** The account the sign-in screen returns (extra "email"); it becomes the last signed-in one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            // This fails with IllegalStateException, where Google Sign-In fails with an
            // ApiException.
            if (email == null) throw new IllegalStateException("Sign-in canceled");
            return new GoogleSignInAccount(email);
        });
    }

    static android.content.SharedPreferences Store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /** What the sign-in screen hands back for the chosen account, and keeps it. */
    public static Intent resultFor(Activity screen, String email) {
        Store(screen).edit().putString("email", email).commit();
        return new Intent().putExtra("email", email);
    }
}
