// Stand-in for Google's token service (sign-in is not rebuilt here). See README. A token is
// "local-<account>", which the local Drive server of stubs/ accepts for that account.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) throw new GoogleAuthException("No account");
        return "local-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
