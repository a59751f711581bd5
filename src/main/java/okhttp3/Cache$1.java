package okhttp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.Constants;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;
import okhttp3.internal.cache.InternalCache;

/**
 * Replaces okhttp's class of this name at run time, so it keeps that role (see the Cache
 * constructor below). The app's preferences and storage-folder helper (classId 4): owner is the default
 * SharedPreferences; the save location follows the settings.
 */
public final class Cache$1 implements InternalCache {
    public static final String FOLDER = "KREAD";
    public final Object owner;
    public final Context context;
    public final int classId;

    /** okhttp's role: the Cache's internal face, as every Cache (Picasso's downloader) makes it. */
    Cache$1(Cache cache) {
        // The okhttp form has no context; only the forwarding methods below work on it.
        this.context = null;
        this.classId = -1;
        this.owner = cache;
    }

    @Override
    public Response get(Request request) throws IOException {
        // owner is the Cache here; on the preferences form this cast fails.
        return ((Cache) owner).get(request);
    }

    @Override
    public CacheRequest put(Response response) throws IOException {
        return ((Cache) owner).put(response);
    }

    @Override
    public void remove(Request request) throws IOException {
        ((Cache) owner).remove(request);
    }

    @Override
    public void update(Response cached, Response network) {
        ((Cache) owner).update(cached, network);
    }

    @Override
    public void trackConditionalCacheHit() {
        ((Cache) owner).trackConditionalCacheHit();
    }

    @Override
    public void trackResponse(CacheStrategy cacheStrategy) {
        ((Cache) owner).trackResponse(cacheStrategy);
    }

    public Cache$1(Context context, int classId) {
        this.context = context;
        this.classId = classId;
        // GetSaveLocation casts owner back to these preferences.
        this.owner = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The removable folder the user picked (a document tree with a write grant), or null. */
    public Uri GetDir() {
        // The first persisted grant with write access wins, in the system's order; read-only
        // grants are skipped.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission()) return permission.getUri();
        }
        return null;
    }

    /**
     * Where saved files go: MediaStore, then hidden internal, then removable, then (videos on
     * Android 11+ hidden from the gallery) Download, else the public folder.
     */
    public Constants.FileSaveLocation GetSaveLocation(boolean video) {
        SharedPreferences prefs = (SharedPreferences) owner;
        // The first checkbox that is set wins, so MediaStore beats hidden internal when both are
        // on.
        if (prefs.getBoolean("checkBoxSaveOnExternalMediaStore", false))
            return Constants.FileSaveLocation.ExternalMediaStore;
        if (prefs.getBoolean("checkBoxSaveOnHiddenInternal", false))
            return Constants.FileSaveLocation.InternalHidden;
        // Without a write grant, Removable falls through to the next choice.
        if (prefs.getBoolean("checkBoxSaveOnExternal", false) && GetDir() != null)
            return Constants.FileSaveLocation.Removable;
        // Download is chosen only for videos, only on Android 11 and later, and only when hiding
        // is on.
        if (video && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && prefs.getBoolean("checkBoxHideFromGallery", false))
            return Constants.FileSaveLocation.Download;
        return Constants.FileSaveLocation.Regular;
    }

    /**
     * The KREAD folder of a file location (Regular, InternalHidden, Download) for a media
     * directory such as Environment.DIRECTORY_MOVIES.
     */
    public File GetFolder(Constants.FileSaveLocation location, String mediaDirectory) {
        switch (location) {
            case InternalHidden:
                // The app's private files folder, e.g. files/Movies/KREAD.
                return new File(new File(context.getFilesDir(), mediaDirectory), FOLDER);
            case Download:
                // Download ignores mediaDirectory, so pictures and videos share Download/KREAD.
                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FOLDER);
            default:
                // Any other location, e.g. the public Pictures/KREAD.
                return new File(Environment.getExternalStoragePublicDirectory(mediaDirectory), FOLDER);
        }
    }
}
