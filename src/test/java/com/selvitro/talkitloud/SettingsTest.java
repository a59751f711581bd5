package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.Settings.AdvancedPreferencesFragment;
import com.selvitro.talkitloud.Settings.AudioSensorFragment;
import com.selvitro.talkitloud.Settings.BabyMonitorPreferencesFragment;
import com.selvitro.talkitloud.Settings.Camera2PreferencesFragment;
import com.selvitro.talkitloud.Settings.CameraPreferencesFragment;
import com.selvitro.talkitloud.Settings.CastPreference;
import com.selvitro.talkitloud.Settings.DrivePreferencesFragment;
import com.selvitro.talkitloud.Settings.MotionPreferencesFragment;
import com.selvitro.talkitloud.Settings.NotificationPreferencesFragment;
import com.selvitro.talkitloud.Settings.SnapshotPreferencesFragment;
import com.selvitro.talkitloud.Settings.RepeatPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings screens, opened from the launcher's menu. */
@RunWith(AppTestRunner.class)
public class SettingsTest extends ScreenTest {

    @Test
    public void audioSensorSummariesFollowTheSavedValues() {
        // Threshold 5000 reads "Sensitive", and 20000 later reads "Loud sounds only"; detection
        // was never saved, so it starts disabled.
        prefs.edit().putString("settings_audio_sensor_threshold", "5000")
                .putBoolean("chkaudiosensorvideoondetection", false).commit();
        AudioSensorFragment screen = open(R.id.screen_settings_audiosensor, AudioSensorFragment.class);
        ListPreference threshold = screen.findPreference("settings_audio_sensor_threshold");
        assertEquals("Sensitive", threshold.getSummary());
        assertEquals("Capture Images", screen.findPreference("chkaudiosensorvideoondetection").getSummary());
        assertEquals("Disabled", screen.findPreference("chkaudiodetectionenabled").getSummary());

        // Changed through the preference itself, the summary follows at once, without reopening
        // the screen.
        threshold.setValue("20000");
        ((SwitchPreferenceCompat) screen.findPreference("chkaudiodetectionenabled")).setChecked(true);
        assertEquals("Loud sounds only", threshold.getSummary());
        assertEquals("Enabled", screen.findPreference("chkaudiodetectionenabled").getSummary());
    }

    @Test
    public void endlessRecordingPresetShowsTheSplitLength() {
        RepeatPreferencesFragment screen = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        // The split length stays hidden until the split switch is on.
        assertFalse("hidden while files are not split", screen.findPreference("listprefSplittime").isVisible());
        assertEquals(app.getString(R.string.general_off), screen.findPreference("chkSplitTimeOptions").getSummary());

        // The preset turns splitting and delete-oldest on, turns the maximum time off, and sets a
        // 10 minute split.
        screen.findPreference("btnSetEndlessRecording").performClick();
        // The defaults are the opposite of the expected values, so each check passes only if the
        // preset really wrote the key.
        assertTrue(prefs.getBoolean("chkSplitTimeOptions", false));
        assertTrue(prefs.getBoolean("chkDeleteOldestFile", false));
        assertFalse(prefs.getBoolean("chkMaxTimeOptions", true));
        ListPreference length = screen.findPreference("listprefSplittime");
        assertTrue(length.isVisible());
        assertEquals("10 minutes", length.getSummary());
        assertEquals("Delete Oldest", screen.findPreference("chkDeleteOldestFile").getSummary());
        assertFalse(screen.findPreference("listprefMaxtime").isVisible());
    }

    @Test
    public void lowSpaceSwitchIsPremiumOnly() {
        RepeatPreferencesFragment screen = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        SwitchPreferenceCompat lowSpace = screen.findPreference("chkChangeStoreOnLowSpace");
        assertFalse(lowSpace.isEnabled());
        assertEquals(app.getString(R.string.available_on_premium_title), lowSpace.getSummary());

        // Is_ExSUB unlocks the switch; the screen is opened again so the new value is read while
        // it is built.
        prefs.edit().putBoolean("Is_ExSUB", true).commit();
        screen = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        lowSpace = screen.findPreference("chkChangeStoreOnLowSpace");
        assertTrue(lowSpace.isEnabled());
        assertEquals("Do Nothing", lowSpace.getSummary());
    }

    @Test
    public void theExtensionDialogSavesTheExtension() {
        AdvancedPreferencesFragment screen = open(R.id.screen_settings_advanced, AdvancedPreferencesFragment.class);
        assertEquals("Stereo", screen.findPreference("preference_record_audio_channels").getSummary().toString());
        screen.findPreference("btnExtension").performClick();
        // The text field is the first child of the dialog's custom view.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText extension = (android.widget.EditText) ((android.view.ViewGroup) dialog.findViewById(com.google.android.material.R.id.custom)).getChildAt(0);
        extension.setText("3gp");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler is posted to the main looper, so it has to run before the
        // saved value is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("3gp", prefs.getString("txtextention", null));
        // The summary is the fixed text, a space, then the extension.
        assertEquals(app.getString(R.string.extensionsummary) + " 3gp", screen.findPreference("btnExtension").getSummary().toString());
    }

    @Test
    public void driveBackupSwitchesArePremiumOnly() {
        DrivePreferencesFragment screen = open(R.id.screen_settings_drive, DrivePreferencesFragment.class);
        SwitchPreferenceCompat videos = screen.findPreference("checkBoxBackupGoogleDriveVideos");
        assertFalse(videos.isEnabled());
        assertEquals("Not logged in", screen.findPreference("pref_drive_login").getSummary().toString());

        // Is_ExPrime unlocks the Drive backup switches, read again on the second opening.
        prefs.edit().putBoolean("Is_ExPrime", true).commit();
        screen = open(R.id.screen_settings_drive, DrivePreferencesFragment.class);
        assertTrue(((SwitchPreferenceCompat) screen.findPreference("checkBoxBackupGoogleDriveVideos")).isEnabled());
    }

    @Test
    public void aboutShowsTheVersion() {
        // About is an activity, not a fragment. Robolectric only records the intent, so the test
        // builds CastPreference from it by hand.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.screen_about));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastPreference.class.getName(), started.getComponent().getClassName());
        PreferenceActivity about = Robolectric.buildActivity(CastPreference.class, started).setup().get();
        assertEquals("Version 1.0", about.findPreference("app_version").getTitle().toString());
    }

    @Test
    public void notificationSummariesAndTheThemeFollowTheValues() {
        // The volume-up value "2" reads "Take a snapshot".
        prefs.edit().putBoolean("checkBoxNotification", true).putString("listprefVolumeUp", "2").commit();
        NotificationPreferencesFragment screen =
                open(R.id.screen_settings_notification, NotificationPreferencesFragment.class);
        assertEquals("Show", screen.findPreference("checkBoxNotification").getSummary());
        assertEquals("Hide", screen.findPreference("chkHideFromLockScreen").getSummary());
        assertEquals("Take a snapshot", screen.findPreference("listprefVolumeUp").getSummary());

        ListPreference theme = screen.findPreference("settings_darkMode");
        // "3" sets night mode on and reads "Dark"; "5" follows the system.
        theme.setValue("3");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", theme.getSummary());
        theme.setValue("5");
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void muteAsksForDoNotDisturbAccess() {
        NotificationPreferencesFragment screen =
                open(R.id.screen_settings_notification, NotificationPreferencesFragment.class);
        SwitchPreferenceCompat mute = screen.findPreference("checkBoxMuteSound");
        mute.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel in the dialog turns the switch back off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("cancel turns mute off", mute.isChecked());

        mute.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, asked.intent.getAction());
        // Canceled while access is not granted: mute stays off.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse("access not given", mute.isChecked());

        mute.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // Access is granted before the result arrives, as it would be after the user allowed it,
        // so the switch stays on.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(mute.isChecked());
    }

    @Test
    public void aRecordingSoundIsPlayedWhenChosen() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every sound lasts 200 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Each player created is recorded, so the list counts the sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        NotificationPreferencesFragment screen =
                open(R.id.screen_settings_notification, NotificationPreferencesFragment.class);
        ((ListPreference) screen.findPreference("settings_recordstartsound")).setValue("tone_high");
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        ((ListPreference) screen.findPreference("settings_recordendsound")).setValue("none");
        // "none" creates no player, so the count stays at one.
        assertEquals("none plays nothing", 1, players.size());
        MotionPreferencesFragment motion = open(R.id.screen_settings_motion, MotionPreferencesFragment.class);
        ((ListPreference) motion.findPreference("settings_alertsounds")).setValue("tone_low");
        assertEquals("the motion alert", 2, players.size());
        // One second passes the 200 ms length, so completion runs and the player is released
        // (END).
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("let go once played", ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void motionSummariesAndPremiumGates() {
        // Algorithm "5" reads "Big objects" and 2000 ms reads "2 seconds"; the stop delay was
        // never saved and reads one minute.
        prefs.edit().putString("settings_motion_algorithm", "5").putString("listMotionTimeout", "2000").commit();
        MotionPreferencesFragment screen = open(R.id.screen_settings_motion, MotionPreferencesFragment.class);
        assertEquals("Big objects", screen.findPreference("settings_motion_algorithm").getSummary());
        assertEquals("2 seconds", screen.findPreference("listMotionTimeout").getSummary());
        assertEquals("1 minute without motion", screen.findPreference("listMotioncamera2stopafterlastmotion").getSummary());
        Preference video = screen.findPreference("chkmotionrecordvideo");
        Preference mode = screen.findPreference("listOpenCVDetectionMode");
        String premium = app.getString(R.string.available_on_premium_title);
        assertFalse(video.isEnabled());
        assertEquals(premium, video.getSummary());
        assertFalse(mode.isEnabled());
        assertEquals(premium, mode.getSummary());

        // Is_ExPrime unlocks motion video and the detection mode once the screen is opened again.
        prefs.edit().putBoolean("Is_ExPrime", true).commit();
        screen = open(R.id.screen_settings_motion, MotionPreferencesFragment.class);
        assertTrue(screen.findPreference("chkmotionrecordvideo").isEnabled());
        assertEquals(app.getString(R.string.general_disabled_text), screen.findPreference("chkmotionrecordvideo").getSummary());
        assertEquals("Motion", screen.findPreference("listOpenCVDetectionMode").getSummary());
    }

    @Test
    public void theSensitivityNumberSetsTheSliderWithinItsRange() {
        MotionPreferencesFragment screen = open(R.id.screen_settings_motion, MotionPreferencesFragment.class);
        EditTextPreference number = screen.findPreference("sensetivity_number");
        SeekBarPreference slider = screen.findPreference("settings_motionSensetivity");
        // 22000 lies within 0 to 30,000, so it goes to the slider's int key as well.
        number.setText("22000");
        assertEquals(22000, prefs.getInt("settings_motionSensetivity", 0));
        assertEquals(22000, slider.getValue());
        // 30001 is one past the maximum: the stored value stays and a toast gives the range.
        number.setText("30001");
        assertEquals("out of range: kept", 22000, prefs.getInt("settings_motionSensetivity", 0));
        assertEquals("Value must be between 0 and 30,000", ShadowToast.getTextOfLatestToast());
        // Text that is no number leaves the slider as it was.
        number.setText("abc");
        assertEquals(22000, slider.getValue());
    }

    @Test
    public void theCameraApiSwitchIsRefusedWhileTheServiceRuns() {
        // the first opening checks the device and stores the API after the switch was shown
        open(R.id.screen_settings_camera, CameraPreferencesFragment.class);
        CameraPreferencesFragment screen = open(R.id.screen_settings_camera, CameraPreferencesFragment.class);
        SwitchPreferenceCompat camera2 = screen.findPreference("chkcamera2");
        boolean api2 = screen.mgr.IsCamera2;
        assertEquals("the device check picks the API", api2, camera2.isChecked());
        // Stands for the running service; reset in finally because static fields outlive the test.
        MainService.IS_ACTIVITY_RUNNING = true;
        try {
            camera2.setChecked(!api2);
        } finally {
            MainService.IS_ACTIVITY_RUNNING = false;
        }
        assertEquals(app.getString(R.string.please_close_the_service), ShadowToast.getTextOfLatestToast());
        // Refused: the switch keeps its old value.
        assertEquals(api2, camera2.isChecked());

        camera2.setChecked(!api2);
        // Switching the API swaps the screen's manager to the other API.
        assertEquals("the other API's manager", !api2, screen.mgr.IsCamera2);
        assertEquals(app.getString(api2 ? R.string.camera1api_enabled_text : R.string.camera2api_enabled_text),
                camera2.getSummary());
        ListPreference focus = screen.findPreference("listprefAutoFocusMode");
        assertTrue("filled from the camera", focus.getEntries().length > 0);
        String mode = focus.getEntryValues()[0].toString();
        focus.setValue(mode);
        // Focus is stored under a key for the current camera and API, not under the preference's
        // own key.
        assertEquals(mode, prefs.getString(screen.mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey"), ""));
    }

    @Test
    public void thePreviewSwitchAsksForTheOverlayPermission() {
        CameraPreferencesFragment screen = open(R.id.screen_settings_camera, CameraPreferencesFragment.class);
        SwitchPreferenceCompat preview = screen.findPreference("chkPreview");
        preview.setChecked(true);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // Without the overlay permission, preview turns back off.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(preview.isChecked());
    }

    @Test
    public void camera2OptionsExcludeEachOther() {
        // Camera2 is on and snapshots are allowed, so high FPS can later turn snapshots off.
        prefs.edit().putBoolean("chkcamera2", true).putBoolean("chkallowsnapshot", true).commit();
        Camera2PreferencesFragment screen = open(R.id.screen_settings_camera2, Camera2PreferencesFragment.class);
        assertFalse("the camera has no edge modes", screen.findPreference("listEdge").isEnabled());
        assertTrue(screen.findPreference("listFastFPS").isEnabled());

        SwitchPreferenceCompat night = screen.findPreference("chkExtremeNightMode");
        SwitchPreferenceCompat superNight = screen.findPreference("chkSuperExtremeNightMode");
        night.setChecked(true);
        // The default is true, so this passes only if the night mode wrote false.
        assertFalse("night modes leave automatic", prefs.getBoolean("chkUseFullAutomatic", true));
        // The two night modes exclude each other: turning one on turns the other off.
        superNight.setChecked(true);
        assertFalse(night.isChecked());

        ListPreference fps = screen.findPreference("listFPS");
        fps.setValue("60");
        ((ListPreference) screen.findPreference("listFastFPS")).setValue("120");
        assertEquals("back to the first rate", "30", fps.getValue());
        assertFalse(((SwitchPreferenceCompat) screen.findPreference("chkallowsnapshot")).isChecked());
        assertEquals("Disabling snapshotting when using High FPS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapshotResolutionsComeFromTheCameraAndAreStoredPerCamera() {
        SnapshotPreferencesFragment screen = open(R.id.screen_settings_snapshot, SnapshotPreferencesFragment.class);
        ListPreference pictures = screen.findPreference("listprefPictureResolutions");
        assertTrue(pictures.getEntries().length > 0);
        // The last size offered by the camera, stored per camera and API and shown by its label.
        String key = pictures.getEntryValues()[pictures.getEntryValues().length - 1].toString();
        pictures.setValue(key);
        assertEquals(key, prefs.getString(screen.mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureListKey"), ""));
        assertEquals(pictures.getEntries()[pictures.getEntryValues().length - 1], pictures.getSummary());
        // The interval was never saved and reads "5 seconds".
        assertEquals("5 seconds", screen.findPreference("listContinuSnapshot").getSummary());
    }

    @Test
    public void babyMonitorSummariesAndTheLastAccount() {
        // chkConfig on reads "Parents Viewer"; preview size "2" reads "Large".
        prefs.edit().putBoolean("chkConfig", true).putBoolean("chkBabySendAudio", false).putString("listbabypreviewsize", "2").commit();
        // The stored sign-in email is what the screen shows as the last account.
        app.getSharedPreferences("google_sign_in", 0).edit().putString("email", "parent@example.org").commit();
        BabyMonitorPreferencesFragment screen = open(R.id.screen_settings_baby_monitor, BabyMonitorPreferencesFragment.class);
        assertEquals("Parents Viewer", screen.findPreference("chkConfig").getSummary());
        assertEquals(app.getString(R.string.general_disabled_text), screen.findPreference("chkBabySendAudio").getSummary());
        assertEquals("Large", screen.findPreference("listbabypreviewsize").getSummary());
        assertEquals("parent@example.org", screen.account.getEmail());
        ((SwitchPreferenceCompat) screen.findPreference("chkWebRTCDirectStream")).setChecked(false);
        assertEquals("Semi streaming", screen.findPreference("chkWebRTCDirectStream").getSummary());
    }
}
