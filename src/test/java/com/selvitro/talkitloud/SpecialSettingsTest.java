package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.preference.ListPreference;
import androidx.preference.TwoStatePreference;

import com.google.android.gms.wearable.Wearable;
import com.selvitro.talkitloud.IntentService.FileUtilInternalFolderIntentService;
import com.selvitro.talkitloud.Settings.SpecialPreferencesFragment;
import com.selvitro.talkitloud.Settings.WearOSPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The special settings: icons and shortcuts, .nomedia, the pattern lock, the import, Wear OS. */
@RunWith(AppTestRunner.class)
public class SpecialSettingsTest extends ScreenTest {

    /**
     * Enabled state of an app component named relative to the package, e.g. ".MainActivity". A
     * component never switched reads COMPONENT_ENABLED_STATE_DEFAULT, not ENABLED.
     */
    int state(String component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, app.getPackageName() + component));
    }

    @Test
    public void iconSetsAndShortcutsSwitchTheirComponents() {
        SpecialPreferencesFragment screen = open(R.id.screen_settings_special, SpecialPreferencesFragment.class);
        ((ListPreference) screen.findPreference("listprefIcons")).setValue("1");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".MainActivityBook"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".MainActivity"));

        ((TwoStatePreference) screen.findPreference("chkSnapshotIcon")).setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".SnapshotActivity"));
        ((TwoStatePreference) screen.findPreference("chkSnapshotIcon")).setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".SnapshotActivity"));
    }

    @Test
    public void aShortcutStartsItsModeAndCloses() {
        Activity shortcut = Robolectric.buildActivity(MotionDetectionActivity.class).setup().get();
        host.pump();
        tick();
        assertEquals(com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState.MotionDetection_Init,
                host.service().getTimestamp().zzb_2);
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void hidingFromTheGalleryWritesAndRemovesNoMedia() {
        File noMedia = new File(Environment.getExternalStorageDirectory(), "Movies/KREAD/.nomedia");
        SpecialPreferencesFragment screen = open(R.id.screen_settings_special, SpecialPreferencesFragment.class);
        TwoStatePreference hide = screen.findPreference("checkBoxHideFromGallery");
        // Unchecked first so the test starts with no file, whatever the stored preference was.
        hide.setChecked(false);
        assertFalse(noMedia.exists());
        hide.setChecked(true);
        assertTrue(noMedia.exists());
        hide.setChecked(false);
        assertFalse(noMedia.exists());

        hide.setChecked(true);
        // The delete button removes the file even while the switch stays checked.
        screen.findPreference("btnDeleteNoMedia").performClick();
        assertFalse("the Movies button deletes it too", noMedia.exists());
    }

    @Test
    public void theLocationSwitchAsksForThePermissionAndFollowsTheAnswer() {
        // The device has location but both permissions are refused, so turning the switch on has
        // to ask.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        SpecialPreferencesFragment screen = open(R.id.screen_settings_special, SpecialPreferencesFragment.class);
        TwoStatePreference add = screen.findPreference("checkBoxAddLocation");
        // Off first, so turning it on is a real change of the stored value.
        add.setChecked(false);
        add.setChecked(true);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.ACCESS_COARSE_LOCATION));
        // Robolectric shows no permission dialog, so the refusal of both is handed to the fragment
        // directly.
        screen.onRequestPermissionsResult(5101, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse("refused: no location is added", add.isChecked());
    }

    /** Draws along the top row and down the right column: dots 0, 1, 2 and 5. */
    static void draw(PtLockView view, float[][] points) {
        // The first point is DOWN, the last UP and the rest MOVE, all with one timestamp. A single
        // point is only DOWN and never lifts.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void aPatternIsSetConfirmedThenValidated() {
        SpecialPreferencesFragment screen = open(R.id.screen_settings_special, SpecialPreferencesFragment.class);
        assertFalse(screen.findPreference("btnSetLockScreen").isVisible());
        screen.findPreference("chkSetLockScreen").performClick();
        assertTrue("the switch shows the pattern lock", screen.findPreference("btnSetLockScreen").isVisible());
        screen.findPreference("btnSetLockScreen").performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        ptLockValidateActivity lock = Robolectric.buildActivity(ptLockValidateActivity.class, create).setup().get();
        PtLockView view = lock.ptLockView;
        // Dot centres of the 3 by 3 grid: a width of 600 gives 100, 300 and 500. The width serves
        // for y too, so the grid is taken to be square.
        float a = view.getWidth() / 6f, b = view.getWidth() / 2f, c = view.getWidth() * 5 / 6f;
        // The last point is repeated so the lift lands on the final dot. Corner is dots 0, 1, 2,
        // 5; line is dots 0, 1, 2.
        float[][] corner = {{a, a}, {b, a}, {c, a}, {c, b}, {c, b}};
        float[][] line = {{a, a}, {b, a}, {c, a}, {c, a}};
        draw(view, line);
        // Three dots give the too-short message, while the four of corner are accepted.
        assertEquals(app.getString(R.string.ptlock_too_short), lock.txtMessage.getText().toString());
        draw(view, corner);
        // Drawn twice, once to set and once to confirm; only then does the lock close.
        draw(view, corner);
        assertTrue(lock.isFinishing());
        assertEquals("0125", prefs.getString(ptLockValidateActivity.KEY_PATTERN, null));

        ptLockValidateActivity check = Robolectric.buildActivity(ptLockValidateActivity.class).setup().get();
        float[][] other = {{a, a}, {a, b}, {a, c}, {b, c}, {b, c}};
        draw(check.ptLockView, other);
        assertFalse("a wrong pattern is refused", check.isFinishing());
        draw(check.ptLockView, corner);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** The MediaStore of the device: each entry a file of its own. */
    public static final class MediaStoreProvider extends ContentProvider {
        final List<File> entries = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri ends in the entry's index, so the first insert gives .../0. The
            // file exists only once it is opened for writing.
            entries.add(new File(getContext().getCacheDir(), "media-" + entries.size() + "-" + values.getAsString("_display_name")));
            return Uri.withAppendedPath(uri, String.valueOf(entries.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A last segment that is not a number, or that is past the list, throws a runtime
            // exception, not FileNotFoundException.
            return ParcelFileDescriptor.open(entries.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAppsOwnFilesMoveIntoTheMediaStore() throws Exception {
        // Registered under the authority "media", the MediaStore's, so the app's inserts reach
        // this list.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File own = new File(app.getFilesDir(), "Movies/KREAD/KREAD-own.mp4");
        own.getParentFile().mkdirs();
        java.nio.file.Files.write(own.toPath(), new byte[]{1, 2, 3, 4});
        SpecialPreferencesFragment screen = open(R.id.screen_settings_special, SpecialPreferencesFragment.class);
        screen.findPreference("btnImportInternalFiles").performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileUtilInternalFolderIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the intent is run here by hand.
        Robolectric.buildIntentService(FileUtilInternalFolderIntentService.class, started).create().handleIntent();
        // Waits up to a second, 100 rounds of 10 ms, in case the move ends on another thread.
        for (int i = 0; i < 100 && own.exists(); i++) Thread.sleep(10);
        assertFalse("moved out of the app's folder", own.exists());
        // Four bytes were written, so the length shows the content was copied, not just an entry
        // made.
        assertEquals(4, mediaStore.entries.get(0).length());
    }

    @Test
    public void theOldPublicFilesMoveIntoTheMediaStore() throws Exception {
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/KREAD");
        folder.mkdirs();
        for (Class<? extends android.app.IntentService> service : java.util.Arrays.asList(
                com.selvitro.talkitloud.IntentService.FileUtilIntentService.class,
                com.selvitro.talkitloud.IntentService.FileUtilAndroid11IntentService.class)) {
            // Each service gets its own file, so a file left over names the service that failed.
            File old = new File(folder, "KREAD-" + service.getSimpleName() + ".jpg");
            java.nio.file.Files.write(old.toPath(), new byte[]{1, 2});
            Robolectric.buildIntentService(service, new Intent(app, service)).create().handleIntent();
            for (int i = 0; i < 100 && old.exists(); i++) Thread.sleep(10);
            assertFalse(service.getSimpleName(), old.exists());
        }
        assertEquals(2, mediaStore.entries.size());
        ShadowLooper.idleMainLooper();
        assertEquals("Files imported, REFRESH the gallery", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWatchTasksReachEveryPairedWatch() throws Exception {
        Wearable.pairForTest("watch-1", "Watch");
        WearOSPreferencesFragment screen = open(R.id.screen_settings_wearos, WearOSPreferencesFragment.class);
        screen.findPreference("pref_run_on_wearos").performClick();
        screen.findPreference("pref_install_on_wearos").performClick();
        // Waits up to 2 s for both messages. The looper is idled each round so callbacks posted to
        // it run.
        for (int i = 0; i < 200 && Wearable.sentMessages().size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(Wearable.sentMessages().contains("watch-1:/start-activity-wear"));
        // The second message is the install: a market uri, recorded as node:uri by the remote
        // activity helper.
        assertTrue(Wearable.sentMessages().get(1).startsWith("watch-1:market://"));
    }
}
