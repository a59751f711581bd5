package okhttp3;

import android.util.Size;

import java.util.Comparator;

/**
 * Replaces okhttp's class of this name at run time, so it keeps that role: with no classId it is
 * CipherSuite's name order (the names compared after their 4-letter "TLS_"/"SSL_" prefix, then by
 * length). The app's size comparator (classId 5) orders camera output sizes by area, smallest
 * first, so the filter camera's preview-size search meets them in that order.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CipherSuite$1 implements Comparator {
    public final int classId;

    CipherSuite$1() {
        this.classId = -1;
    }

    public CipherSuite$1(int classId) {
        this.classId = classId;
    }

    @Override
    public int compare(Object first, Object second) {
        if (classId == 5) {
            Size a = (Size) first;
            Size b = (Size) second;
            // The long product keeps large areas from overflowing; 640x480 and 480x640 compare
            // equal.
            return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
        }
        String a = (String) first;
        String b = (String) second;
        // Starting at index 4 skips the prefix, so "TLS_X" and "SSL_X" compare equal; names of 4
        // or fewer characters go straight to the length test.
        for (int i = 4, end = Math.min(a.length(), b.length()); i < end; i++) {
            if (a.charAt(i) != b.charAt(i)) return a.charAt(i) < b.charAt(i) ? -1 : 1;
        }
        // When the shared part is equal, the shorter name comes first.
        return Integer.compare(a.length(), b.length());
    }
}
