package kotlin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import com.selvitro.talkitloud.Constants;
import com.selvitro.talkitloud.FileTypeFilter;
import com.selvitro.talkitloud.IntentService.FileUtilAndroid11IntentService;
import com.selvitro.talkitloud.IntentService.FileUtilIntentService;
import com.selvitro.talkitloud.SquareViewItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Cache$1;

/** The app's file utilities. */
public final class LazyKt__LazyKt {
    private LazyKt__LazyKt() {
    }

    /** The display name of a content uri, or the last segment of a file path or uri. */
    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // Any runtime failure of the query falls back to the path below.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
            } catch (RuntimeException e) {
                // fall back to the path
            }
        }
        // An opaque uri has no path, so its whole text is used.
        String path = uri.getPath() == null ? uri.toString() : uri.getPath();
        // With no slash, lastIndexOf gives -1 and the whole string is kept; "/a/b/c.mp4" gives
        // "c.mp4".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A second cache name for the same file: its name with "_2" before the extension. */
    public static String getFileNameTemp2(Context context, Uri uri) {
        String name = getFileName(context, uri);
        int dot = name.lastIndexOf('.');
        // "clip.mp4" gives "clip_2.mp4"; "clip" gives "clip_2".
        return dot < 0 ? name + "_2" : name.substring(0, dot) + "_2" + name.substring(dot);
    }

    /** The pictures with these extensions in the save location, newest first. */
    public static ArrayList<SquareViewItem> findImageFilesInDirectory(String[] extensions, Context context, Constants.FileSaveLocation location) {
        return findFiles(extensions, context, location, false);
    }

    /** The videos with these extensions in the save location, newest first. */
    public static ArrayList<SquareViewItem> findVideoFilesInDirectory(String[] extensions, Context context, Constants.FileSaveLocation location) {
        return findFiles(extensions, context, location, true);
    }

    private static ArrayList<SquareViewItem> findFiles(String[] extensions, Context context, Constants.FileSaveLocation location, boolean video) {
        ArrayList<SquareViewItem> items = new ArrayList<>();
        // Cache$1 with classId 4 is the app's preferences and folder helper.
        Cache$1 storage = new Cache$1(context, 4);
        String mediaDirectory = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        switch (location) {
            case ExternalMediaStore: {
                Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE};
                // LIKE with a trailing % also matches subfolders under, e.g., "Movies/KREAD".
                try (Cursor cursor = context.getContentResolver().query(collection, columns, MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?",
                        new String[]{mediaDirectory + "/" + Cache$1.FOLDER + "%"}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        // Extensions are checked here, not in the query.
                        if (!hasExtension(cursor.getString(1), extensions)) continue;
                        // MediaStore dates are in seconds; times 1000 gives milliseconds, matching
                        // File.lastModified.
                        SquareViewItem item = newItem(cursor.getString(1), cursor.getLong(3) * 1000, cursor.getLong(4));
                        // The item uri is the collection plus the row's _ID.
                        item.uri = ContentUris.withAppendedId(collection, cursor.getLong(0));
                        item.AbsolutePath = cursor.getString(2);
                        item.IsUri = true;
                        item.IsMediaStoreQ = true;
                        items.add(item);
                    }
                }
                break;
            }
            case Removable: {
                Uri tree = storage.GetDir();
                // Without a write-granted folder, nothing is listed.
                if (tree == null) break;
                for (DocumentFile file : DocumentFile.fromTreeUri(context, tree).listFiles()) {
                    // Folders and dot-names are skipped.
                    if (!file.isFile() || !hasExtension(file.getName(), extensions)) continue;
                    SquareViewItem item = newItem(file.getName(), file.lastModified(), file.length());
                    item.uri = file.getUri();
                    item.AbsolutePath = file.getUri().toString();
                    item.IsUri = true;
                    item.IsExternal = true;
                    items.add(item);
                }
                break;
            }
            default: {
                File folder = storage.GetFolder(location, mediaDirectory);
                for (String extension : extensions) {
                    // One listing per extension; the sort below merges them.
                    File[] files = folder.listFiles(new FileTypeFilter(extension, 0));
                    // listFiles gives null when the folder is missing or unreadable.
                    if (files == null) continue;
                    for (File file : files) {
                        SquareViewItem item = newItem(file.getName(), file.lastModified(), file.length());
                        item.uri = Uri.fromFile(file);
                        item.AbsolutePath = file.getAbsolutePath();
                        item.IsInternalHidden = location == Constants.FileSaveLocation.InternalHidden;
                        items.add(item);
                    }
                }
            }
        }
        // b before a gives descending order: newest first across all sources.
        items.sort((a, b) -> Long.compare(b.lastModified, a.lastModified));
        return items;
    }

    private static boolean hasExtension(String name, String[] extensions) {
        for (String extension : extensions) {
            // A null name never matches; "clip.mp4" matches "mp4", but ".clip.mp4" and "mp4" alone
            // do not.
            if (name != null && name.endsWith("." + extension) && !name.startsWith(".")) return true;
        }
        return false;
    }

    private static SquareViewItem newItem(String name, long modified, long size) {
        SquareViewItem item = new SquareViewItem();
        item.FileName = name;
        item.lastModified = modified;
        item.LastModDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(new Date(modified));
        // 1,572,864 bytes gives "1.5 MB"; below 1 MB the KB count rounds up: 1 byte gives "1 KB",
        // 1,048,575 gives "1024 KB", 0 gives "0 KB".
        item.File_size = size >= 1024 * 1024 ? String.format(Locale.US, "%.1f MB", size / (1024f * 1024f))
                : String.format(Locale.US, "%d KB", (size + 1023) / 1024);
        return item;
    }

    /** Removes a video's MediaStore entry: by its uri, or else by its file's path. */
    public static void deleteImageCREntryForFilePathNoID2(Context context, Uri uri, String absolutePath) {
        int deleted = 0;
        try {
            deleted = context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            // a FileProvider uri is not a MediaStore entry: the path is tried below
        }
        // The path is used only when the uri removed no row: the MediaStore row first, then the
        // file itself.
        if (deleted == 0 && absolutePath != null) {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{absolutePath});
            new File(absolutePath).delete();
        }
    }

    /** Starts the import of the old files into the MediaStore (the Android 11 one from Android 11 on). */
    public static void CopyDirectoryToMediaStoreUsingIntentService(Context context) {
        // Android 11 and later use the Android 11 service.
        context.startService(new Intent(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? FileUtilAndroid11IntentService.class : FileUtilIntentService.class));
    }

    /**
     * Moves the videos and pictures of a base folder's Movies/KREAD and Pictures/KREAD into the
     * MediaStore, in the same folders there. True when every file moved.
     */
    public static boolean ImportToMediaStore(Context context, File base) {
        boolean moved = true;
        // Videos first, then pictures.
        for (boolean video : new boolean[]{true, false}) {
            String mediaDirectory = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            // Only mp4 from base/Movies/KREAD and jpg from base/Pictures/KREAD are moved.
            File[] files = new File(new File(base, mediaDirectory), Cache$1.FOLDER).listFiles(new FileTypeFilter(video ? "mp4" : "jpg", 0));
            if (files == null) continue;
            for (File file : files) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, mediaDirectory + File.separator + Cache$1.FOLDER);
                ContentResolver resolver = context.getContentResolver();
                Uri entry = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // When the insert gives no entry, out is null and the IOException below counts the
                // file as not moved.
                try (InputStream in = new FileInputStream(file); OutputStream out = entry == null ? null : resolver.openOutputStream(entry)) {
                    if (out == null) throw new IOException("No MediaStore entry for " + file);
                    byte[] buffer = new byte[64 * 1024];
                    // Copies until read reports the end of the file.
                    for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
                } catch (IOException e) {
                    // A failed copy keeps the source file.
                    moved = false;
                    continue;
                }
                // Runs after both streams are closed, so the copy is complete before the source is
                // deleted; a failed delete makes the result false.
                moved &= file.delete();
            }
        }
        return moved;
    }

    /** Hides a folder's pictures and videos from the gallery apps with a .nomedia file, or shows them. */
    public static void SetHidden(Context context, String folderName, boolean hide) throws IOException {
        File folder = new File(folderName);
        File noMedia = new File(folder, ".nomedia");
        if (hide) {
            // The folder is created only when it is missing.
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
            // An existing .nomedia is kept as it is.
            if (!noMedia.exists() && !noMedia.createNewFile()) throw new IOException("Cannot create " + noMedia);
        } else if (noMedia.exists() && !noMedia.delete()) {
            throw new IOException("Cannot delete " + noMedia);
        }
        // Runs even when nothing changed, so the media index rescans the folder.
        MediaScannerConnection.scanFile(context, new String[]{folder.getAbsolutePath()}, null, null);
    }

    /** The same in the removable folder the user picked (a document tree). */
    public static void SetHiddenOnRemovableSD(Activity activity, boolean hide, Uri tree) {
        DocumentFile folder = DocumentFile.fromTreeUri(activity, tree);
        DocumentFile noMedia = folder.findFile(".nomedia");
        // An existing .nomedia is not created a second time.
        if (hide && noMedia == null) folder.createFile("application/octet-stream", ".nomedia");
        if (!hide && noMedia != null) noMedia.delete();
    }
}
