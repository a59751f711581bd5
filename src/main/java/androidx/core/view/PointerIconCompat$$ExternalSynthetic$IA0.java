package androidx.core.view;

import android.util.Log;

/** The app's error logging: the message, the failure's text after it, under the tag. */
public final class PointerIconCompat$$ExternalSynthetic$IA0 {
    private PointerIconCompat$$ExternalSynthetic$IA0() {
    }

    public static void m(Throwable e, StringBuilder message, String tag) {
        message.append(e);
        Log.e(tag, message.toString());
    }
}
