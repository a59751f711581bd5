package kotlin;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's permission lists for each camera job, and the text form in which the camera lists are
 * kept in the preferences.
 */
public final class TuplesKt {
    private TuplesKt() {
    }

    /** Recording: the camera and the microphone. */
    public static String[] GetPermissionStrings(Context context) {
        // The notification permission, when needed, is always appended last.
        return withNotifications(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The live preview: the camera. */
    public static String[] GetPermissionStringsPreview(Context context) {
        return withNotifications(Manifest.permission.CAMERA);
    }

    /** Snapshots: the camera, and storage before Android 13. */
    public static String[] GetPermissionStringsSnapshotting(Context context) {
        return withStorageOrNotifications(Manifest.permission.CAMERA);
    }

    /** Motion detection: the camera, the microphone, and storage before Android 13. */
    public static String[] GetPermissionStringsMotionDetection(Context context) {
        return withStorageOrNotifications(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    // Android 13 and later also need the notification permission for the service's notification.
    private static String[] withNotifications(String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU is Android 13.
            return append(perms, Manifest.permission.POST_NOTIFICATIONS);
        }
        return perms;
    }

    private static String[] withStorageOrNotifications(String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, storage is not requested; the notification permission takes its
            // place.
            return append(perms, Manifest.permission.POST_NOTIFICATIONS);
        }
        // Before Android 13, storage is requested and notifications are not.
        return append(perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String[] append(String[] perms, String perm) {
        // Returns a new array one longer, e.g. {CAMERA} gives {CAMERA, POST_NOTIFICATIONS}; the
        // caller's array is left unchanged.
        String[] all = java.util.Arrays.copyOf(perms, perms.length + 1);
        all[perms.length] = perm;
        return all;
    }

    /** A serializable object as text (Base64 of its Java serialization); "" for null. */
    public static String serialize(Object obj) {
        // deserialize maps "" back to null, so null round-trips.
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // A non-Serializable object fails the cast; a non-serializable field inside it becomes
            // the IllegalArgumentException below.
            out.writeObject((Serializable) obj);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot serialize " + obj, e);
        }
        // NO_WRAP keeps the text on one line; deserialize decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** The object that serialize wrote; null for "" or null. */
    public static Object deserialize(String str) {
        if (str == null || str.isEmpty()) return null;
        // Text that is not Base64 fails in decode, outside the wrapped exceptions.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot deserialize the stored value", e);
        }
    }
}
