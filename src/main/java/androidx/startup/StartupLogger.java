package androidx.startup;

import android.graphics.Bitmap;

import com.android.billingclient.api.BillingResult;

/**
 * The app's frame helpers for the motion detectors: bitmaps from luma arrays and an in-place blur;
 * and the billing log record (zza).
 * A luma entry is 0..255 in the low byte; an entry with alpha bits set is already a colour (a red
 * motion mark) and is kept as it is.
 */
public final class StartupLogger {
    private StartupLogger() {
    }

    /** An overlay: 0 stays transparent, colours are kept, other luma values are half-transparent grey. */
    public static Bitmap lumaToGreyscaleTransparent(int width, int height, int[] px) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int v = px[i];
            // 0 stays 0, which is fully transparent. Entries with any alpha bit set are colour
            // marks and are kept.
            if (v == 0 || (v >>> 24) != 0) {
                argb[i] = v;
            } else {
                // Alpha 0x80 is half opacity. For example, luma 200 (0xC8) becomes 0x80C8C8C8.
                argb[i] = 0x80000000 | grey(v);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** An opaque grey picture of the luma values, with the colour marks kept. */
    public static Bitmap lumaToGreyscale(int width, int height, int[] px) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int v = px[i];
            // Other entries become opaque grey. For example, luma 100 (0x64) becomes 0xFF646464.
            argb[i] = (v >>> 24) != 0 ? v : 0xFF000000 | grey(v);
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** A 3x3 mean blur of the luma values, in place; the border rows and columns stay as they are. */
    public static void Blur(int width, int height, int[] px) {
        // Sums are read from the copy, so pixels already blurred don't feed their neighbours. px
        // needs width*height entries, and under 3 rows or columns nothing changes.
        int[] src = px.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int row = (y + dy) * width + x;
                    // Only the low byte is read, so an inner colour mark is blurred as luma and
                    // turns into plain luma.
                    sum += (src[row - 1] & 0xFF) + (src[row] & 0xFF) + (src[row + 1] & 0xFF);
                }
                // The sum is at most 9*255 = 2295, so the mean stays in 0..255 and is truncated; a
                // sum of 17 gives 1.
                px[y * width + x] = sum / 9;
            }
        }
    }

    /** A billing log record: why an operation failed, and the result given. */
    public static String zza(int reason, int operation, BillingResult result) {
        return "billing operation " + operation + " failed (" + reason + "): " + result;
    }

    private static int grey(int luma) {
        int v = Math.min(255, luma & 0xFF);
        // Copies the byte into red, green and blue; 0x40 * 0x010101 = 0x404040.
        return v * 0x010101;
    }
}
