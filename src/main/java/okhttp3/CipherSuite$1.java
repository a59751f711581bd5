package okhttp3;

import android.util.Size;

import java.util.Comparator;

/**
 * The app's size comparator (classId 5): orders camera output sizes by area, smallest first, so
 * the filter camera's preview-size search meets them in that order.
 */
public final class CipherSuite$1 implements Comparator<Size> {
    public final int classId;

    public CipherSuite$1(int classId) {
        this.classId = classId;
    }

    @Override
    public int compare(Size a, Size b) {
        return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
    }
}
