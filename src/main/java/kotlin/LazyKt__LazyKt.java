package kotlin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/** The app's file utilities. */
public final class LazyKt__LazyKt {
    private LazyKt__LazyKt() {
    }

    /** The display name of a content uri, or the last segment of a file path or uri. */
    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
            } catch (RuntimeException e) {
                // fall back to the path
            }
        }
        String path = uri.getPath() == null ? uri.toString() : uri.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A second cache name for the same file: its name with "_2" before the extension. */
    public static String getFileNameTemp2(Context context, Uri uri) {
        String name = getFileName(context, uri);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name + "_2" : name.substring(0, dot) + "_2" + name.substring(dot);
    }
}
