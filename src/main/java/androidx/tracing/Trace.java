package androidx.tracing;

import android.os.Build;

/** The app's small checks: an int in an array, and a Huawei device. */
public final class Trace {
    private Trace() {
    }

    public static boolean IsArrayContains(int[] arr, int targetValue) {
        // A null array counts as no match.
        if (arr == null) return false;
        for (int value : arr) {
            if (value == targetValue) return true;
        }
        return false;
    }

    public static boolean CheckIfHuawei() {
        // The match ignores case, and a null manufacturer gives false.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
