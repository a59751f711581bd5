package androidx.core.view;

import android.util.Log;

/** The app's error logging: the message, the failure's text after it, under the tag. */
public final class PointerIconCompat$$ExternalSynthetic$IA0 {
    private PointerIconCompat$$ExternalSynthetic$IA0() {
    }

    /** A task that has no branch for its owner: logged before the caller gives up. */
    public static void m(Object owner) {
        Log.e("talkitloudTAG", "No task for " + owner);
    }

    /**
     * Appends the failure to the caller's builder, so that builder is changed, then logs it under
     * the tag.
     */
    public static void m(Throwable e, StringBuilder message, String tag) {
        message.append(e);
        Log.e(tag, message.toString());
    }
}
