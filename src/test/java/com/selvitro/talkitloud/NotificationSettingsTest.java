package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import com.selvitro.talkitloud.Settings.NotificationPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The notification settings, chosen on their screen, in what the service shows, plays and answers. */
@RunWith(AppTestRunner.class)
public class NotificationSettingsTest extends ScreenTest {

    NotificationPreferencesFragment settings() {
        return open(R.id.screen_settings_notification, NotificationPreferencesFragment.class);
    }

    @Test
    public void theForegroundNotificationFollowsItsSettings() {
        NotificationPreferencesFragment screen = settings();
        screen.findPreference("checkBoxNotification").performClick();
        RecordingSettingsTest.choose(screen, "settings_notificationicon", "1");
        screen.findPreference("chkHideFromTaskBar").performClick();
        open(R.id.screen_camera, CameraMainServiceFragment.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(android.R.drawable.presence_online, shown.getSmallIcon().getResId());
        assertEquals("secret on the lock screen", Notification.VISIBILITY_SECRET, shown.visibility);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("no status-bar icon", NotificationManager.IMPORTANCE_MIN,
                manager.getNotificationChannel(shown.getChannelId()).getImportance());
    }

    @Test
    public void soundsVibrationAndMutingAroundARecording() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        NotificationPreferencesFragment screen = settings();
        RecordingSettingsTest.choose(screen, "settings_recordstartsound", "tone_high");
        for (String key : new String[]{"checkBoxIsVibrateEnabled", "checkBoxIsStartVibrationLong", "checkBoxMuteSound",
                "checkBoxMuteThemAll", "checkBoxMuteThemAllLegacy", "chkFlashNotOnPreviewOnlyRecord"}) {
            screen.findPreference(key).performClick();
        }
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        prefs.edit().putBoolean("chkcamera2", true).putBoolean("chkSplitTimeOptions", true)
                .putString("settings_recordendsound", "tone_low").commit();
        CameraMainServiceFragment camera = open(R.id.screen_camera, CameraMainServiceFragment.class);
        MainService service = host.service();
        AudioManager audio = app.getSystemService(AudioManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue("the camera's sounds are muted", audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.getCurrentInterruptionFilter());
        service.ToggleTorch();
        assertEquals("no torch in the preview", Integer.valueOf(CaptureRequest.FLASH_MODE_OFF),
                service.mCaptureRequestBuilder.get(CaptureRequest.FLASH_MODE));

        camera.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_record);
        click(camera.btnRecordCamera);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        assertEquals("the start sound", 1, players.size());
        assertEquals("a long vibration", 1000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("the torch while recording", Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH),
                service.mCaptureRequestBuilder.get(CaptureRequest.FLASH_MODE));
        String first = service.recordingOutput;
        shadowOf(service.mMediaRecorder).getInfoListener().onInfo(service.mMediaRecorder,
                android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        host.pump();
        assertNotEquals("split", first, service.recordingOutput);
        assertEquals("a split is neither an end nor a start", 1, players.size());

        service.StopAndKill();
        host.pump();
        assertEquals("the end sound", 2, players.size());
        service.onDestroy();
        assertFalse("restored", audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    static Intent key(int code, int repeat) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
    }

    @Test
    public void theKeysReachTheServicesMediaSession() {
        NotificationPreferencesFragment screen = settings();
        RecordingSettingsTest.choose(screen, "listprefVolumeUp", "1");
        RecordingSettingsTest.choose(screen, "listprefPlayFunction", "2");
        prefs.edit().putBoolean("chkcamera2", true).commit();
        open(R.id.screen_camera, CameraMainServiceFragment.class);
        MainService service = host.service();
        assertTrue(service.mediaSession.isActive());

        assertFalse("a short press is the volume's", service.mediaSessionCallback.onMediaButtonEvent(key(KeyEvent.KEYCODE_VOLUME_UP, 0)));
        service.mediaSessionCallback.onMediaButtonEvent(key(KeyEvent.KEYCODE_VOLUME_UP, 1));
        host.pump();
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        service.mediaSessionCallback.onMediaButtonEvent(key(KeyEvent.KEYCODE_VOLUME_UP, 1));
        host.pump();
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        service.mediaSessionCallback.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
        host.pump();
        assertNotNull("the play key takes a picture", service.lastStillRequest);

        prefs.edit().putBoolean("chkLongVolumePressShutdown", true).commit();
        service.mediaSessionCallback.onMediaButtonEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 1));
        assertEquals(MainServiceState.Stopped, service.getTimestamp().zzb_2);
    }
}
