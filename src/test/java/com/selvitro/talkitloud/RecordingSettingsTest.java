package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Range;
import android.util.SizeF;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import com.selvitro.talkitloud.Settings.AdvancedPreferencesFragment;
import com.selvitro.talkitloud.Settings.Camera2PreferencesFragment;
import com.selvitro.talkitloud.Settings.RepeatPreferencesFragment;
import com.selvitro.talkitloud.Settings.SpecialPreferencesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** The recording and camera settings, chosen on their screens, in what the service records. */
@RunWith(AppTestRunner.class)
public class RecordingSettingsTest extends ScreenTest {

    @Before
    public void camera2() {
        // Camera2 is on for every test here. The free-space test switches it off to read the torch
        // on Camera1.
        prefs.edit().putBoolean("chkcamera2", true).commit();
    }

    /**
     * Sets the list value as if it were picked; setValue stores it without going through the
     * change listener. The cast fails if the key is not a ListPreference.
     */
    static void choose(PreferenceFragmentCompat screen, String key, String value) {
        ((ListPreference) screen.findPreference(key)).setValue(value);
    }

    /** Starts a recording from the Record screen. */
    MainService record() {
        CameraFragment screen = open(R.id.screen_record, CameraFragment.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        click(screen.btnCamera);
        // zzb_2 holds the service state. Anything but Recording fails here, before the caller
        // reads the recorder.
        assertEquals(MainServiceState.Recording, host.service().getTimestamp().zzb_2);
        return host.service();
    }

    @Test
    public void advancedSettingsShapeTheSound() {
        AdvancedPreferencesFragment advanced = open(R.id.screen_settings_advanced, AdvancedPreferencesFragment.class);
        // The list values are the MediaRecorder constants themselves: audio source "1" is MIC,
        // video codec "5" is HEVC, audio codec "1" is AMR_NB.
        choose(advanced, "listprefAudio", "1");
        choose(advanced, "listAudioBitrate", "64000");
        choose(advanced, "listAudioSamplingBitrate", "22050");
        choose(advanced, "preference_record_audio_channels", "1");
        choose(advanced, "listprefvideocodec", "5");
        choose(advanced, "listprefaudiocodec", "1");
        MainService service = record();
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(64000, recorder.getAudioEncodingBitRate());
        assertEquals(22050, recorder.getAudioSamplingRate());
        assertEquals(1, recorder.getAudioChannels());
        assertEquals(MediaRecorder.VideoEncoder.HEVC, recorder.getVideoEncoder());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        // Mode 1 is optical stabilization on.
        assertEquals("stabilization on, forced where the camera lists no mode", Integer.valueOf(1),
                service.mCaptureRequestBuilder.get(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE));
        service.StopRecorder();

        // Each click toggles a box: sound goes off, and stabilization, on by default, goes off
        // too.
        advanced = open(R.id.screen_settings_advanced, AdvancedPreferencesFragment.class);
        advanced.findPreference("chknoaudio").performClick();
        advanced.findPreference("checkBoxIsStabilizationEnabled").performClick();
        // The same service starts a new recording, which reads the changed settings.
        service.StartRecording();
        host.pump();
        recorder = shadowOf(service.mMediaRecorder);
        // 0 means the recorder was never given an audio encoder or a channel count.
        assertEquals("no sound: no audio encoder", 0, recorder.getAudioEncoder());
        assertEquals(0, recorder.getAudioChannels());
        assertNull(service.mCaptureRequestBuilder.get(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE));
    }

    @Test
    public void camera2SettingsReachTheRequestAndTheRecorder() {
        Camera2PreferencesFragment camera2 = open(R.id.screen_settings_camera2, Camera2PreferencesFragment.class);
        choose(camera2, "listFPS", "24");
        // Bitrate "2" is the low setting, half of the profile's rate: 4,000,000 out of 8,000,000.
        choose(camera2, "listBitrate", "2");
        // Manual mode turns auto exposure off and clears full automatic, so the ISO and exposure
        // time reach the request.
        camera2.findPreference("chkManual").performClick();
        choose(camera2, "listISO", "400");
        // Exposure time is in nanoseconds: 10,000,000 ns is 10 ms.
        choose(camera2, "listExposureTime", "10000000");
        choose(camera2, "listDistortion", "2");
        choose(camera2, "listEdge", "0");
        choose(camera2, "listNoise", "2");
        choose(camera2, "listAntibanding", "1");
        assertFalse(prefs.getBoolean("chkUseFullAutomatic", true));
        MainService service = record();
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(24, recorder.getVideoFrameRate());
        assertEquals("low: half the profile's", 4_000_000, recorder.getVideoEncodingBitRate());
        CaptureRequest.Builder request = service.mCaptureRequestBuilder;
        // A frame rate of 24 becomes the fixed range 24 to 24.
        assertEquals(new Range<>(24, 24), request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE));
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_OFF), request.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(Integer.valueOf(400), request.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(Long.valueOf(10_000_000L), request.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(Integer.valueOf(2), request.get(CaptureRequest.DISTORTION_CORRECTION_MODE));
        assertEquals(Integer.valueOf(0), request.get(CaptureRequest.EDGE_MODE));
        assertEquals(Integer.valueOf(2), request.get(CaptureRequest.NOISE_REDUCTION_MODE));
        assertEquals(Integer.valueOf(1), request.get(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE));

        // a failed recording restarts once by default, and not at all with "Never"
        MediaRecorder failed = service.mMediaRecorder;
        // The error goes through the recorder's own listener. The restart runs on the next tick
        // with a new recorder.
        shadowOf(failed).getErrorListener().onError(failed, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        tick();
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        assertNotEquals(failed, service.mMediaRecorder);
        // "0" is the Never choice, so the next failure leaves the service in Error.
        prefs.edit().putString("listRecordingRestartAfterFail", "0").commit();
        shadowOf(service.mMediaRecorder).getErrorListener().onError(service.mMediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        tick();
        assertEquals(MainServiceState.Error, service.getTimestamp().zzb_2);
    }

    @Test
    public void theWideLensIsOpenedWhenPreferred() {
        // Camera 2 is made wide: a sensor 6.4 mm across behind a 1 mm lens gives 2 × atan(3.2 /
        // 1), about 145 degrees.
        MainServiceTest.addCamera(app, 2, CameraCharacteristics.LENS_FACING_BACK);
        try {
            CameraCharacteristics wide = app.getSystemService(android.hardware.camera2.CameraManager.class).getCameraCharacteristics("2");
            shadowOf(wide).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
            shadowOf(wide).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{1f});
        } catch (Exception e) {
            // Checked exceptions from the camera manager fail the test as errors.
            throw new AssertionError(e);
        }
        Camera2PreferencesFragment camera2 = open(R.id.screen_settings_camera2, Camera2PreferencesFragment.class);
        choose(camera2, "listPreferWide", "1");
        assertEquals("2", record().camFromRef);
    }

    @Test
    public void recordingsSplitStopAtTheMaximumAndFreeSpace() throws Exception {
        prefs.edit().putBoolean("Is_ExPrime", true).commit();
        File movies = CameraScreensTest.movies();
        movies.mkdirs();
        File old = new File(movies, "KREAD-old.mp4");
        File recent = new File(movies, "KREAD-recent.mp4");
        old.createNewFile();
        recent.createNewFile();
        // The older file is three days old and the other is new. Only the old one is deleted when
        // space runs low.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        // 10 free blocks out of 1000, 1 percent, count as low space.
        ShadowStatFs.registerStats(movies, 1000, 10, 10);
        RepeatPreferencesFragment repeat = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        repeat.findPreference("chkSplitTimeOptions").performClick();
        // Split every 60,000 ms (1 minute), and stop after 300,000 ms (5 minutes).
        choose(repeat, "listprefSplittime", "60000");
        repeat.findPreference("chkMaxTimeOptions").performClick();
        choose(repeat, "listprefMaxtime", "300000");
        repeat.findPreference("chkDeleteOldestFile").performClick();
        choose(repeat, "listDeleteOldesttime", "1");
        repeat.findPreference("chkChangeStoreOnLowSpace").performClick();
        repeat.findPreference("chkVibrateOnLowSpace").performClick();
        SpecialPreferencesFragment special = open(R.id.screen_settings_special, SpecialPreferencesFragment.class);
        special.findPreference("chkFlashOn").performClick();
        special.findPreference("checkBoxHideFromGallery").performClick(); // recordings go to Movies
        // Camera1 is used so the torch shows in the camera's parameters. The flash is lit only
        // while recording.
        prefs.edit().putBoolean("chkFlashNotOnPreviewOnlyRecord", true).putBoolean("chkcamera2", false).commit();

        MainService service = record();
        assertTrue("the torch is on while recording", service.torchOn);
        android.hardware.Camera camera = service.mCamera1;
        assertEquals("and lit on Camera1", android.hardware.Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertFalse("low space: the old recording went", old.exists());
        assertTrue(recent.exists());
        assertTrue("and the save location changed", prefs.getBoolean("checkBoxSaveOnExternal", false));
        assertEquals("and it vibrated", 500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(60000, recorder.getMaxDuration());
        String first = service.recordingOutput;
        // Reaching the split duration starts a new file without stopping the recording.
        recorder.getInfoListener().onInfo(service.mMediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        host.pump();
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        assertNotEquals("the recording goes on in a new file", first, service.recordingOutput);

        // Five minutes on, the maximum is reached: the service stops and the torch goes out.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        host.pump();
        assertEquals("stopped at the maximum time", MainServiceState.Stopped, service.getTimestamp().zzb_2);
        assertEquals("the torch went out", android.hardware.Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void theStoredThemeIsAppliedAtTheStart() {
        // The stored choice "3" maps to MODE_NIGHT_YES.
        prefs.edit().putString("settings_darkMode", "3").commit();
        try {
            app.onCreate();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // The default night mode is a static, process-wide setting in AppCompat, so it is
            // reset for the tests that follow.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
