package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;

import com.selvitro.bvrmotiondetection.Constants.MotionDetectionAlgorithm;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** Motion detection from the motion screen; the camera's frames are fed to the service. */
@RunWith(AppTestRunner.class)
public class MotionDetectionTest extends ScreenTest {
    static final int W = 320, H = 240;

    @Before
    public void motionSettings() {
        prefs.edit().putBoolean("chkcamera2", true).putString("settings_motion_algorithm", "1")
                .putInt("settings_motionSensetivity", 100).putString("listMotionTimeout", "3000")
                .putString("listMotioncamera2stopafterlastmotion", "3000").putString("listAudioDetectionprefMaxtime", "3000").commit();
    }

    /** A camera frame: grey 50, and 200 in a square of the given side. */
    static byte[] frame(int side) {
        byte[] yuv = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                yuv[y * W + x] = (byte) (x >= 100 && x < 100 + side && y >= 60 && y < 60 + side ? 200 : 50);
            }
        }
        return yuv;
    }

    /** Starts detection from the motion screen and waits out the countdown. */
    MainService startDetection() {
        CameraMotionDetectionFragment screen = open(R.id.screen_motion, CameraMotionDetectionFragment.class);
        screen.btnMotionDetectionCamera.performClick();
        host.pump();
        MainService service = host.service();
        assertEquals(MainServiceState.MotionDetection_Init, service.getTimestamp().zzb_2);
        tick();
        assertTrue("the countdown shows", screen.txtMotionDetection.getText().toString().matches("[1-5]"));
        for (int i = 0; i < 5; i++) tick();
        assertEquals(MainServiceState.MotionDetection, service.getTimestamp().zzb_2);
        return service;
    }

    @Test
    public void motionRecordsAVideoAndSavesThePictureWithItsMarks() {
        prefs.edit().putBoolean("chkmotionrecordvideo", true).putBoolean("chkmotiondrawonimage", true)
                .putString("listMotionprefMaxtime", "6000").commit();
        MainService service = startDetection();
        assertEquals(MotionDetectionAlgorithm.Luma, service.motionDetection.mAlgo);

        service.OnFrame(W, H, frame(0));
        service.OnFrame(W, H, frame(0));
        assertEquals("a still scene", 0, service.motionEvents);

        service.OnFrame(W, H, frame(100));
        assertEquals(1, service.motionEvents);
        host.pump();
        assertEquals(MainServiceState.Recording_Motion_Detection, service.getTimestamp().zzb_2);
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File picture = new File(service.lastSnapshot);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KREAD"),
                picture.getParentFile());
        assertTrue(picture.length() > 0);
        assertNotNull("the marks for the preview", service.motionOverlay);

        // with "Detect while recording" off the recording runs to its maximum length
        for (int i = 0; i < 4; i++) tick();
        assertEquals("past the stop-after time", ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        tick();
        tick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(MainServiceState.MotionDetection, service.getTimestamp().zzb_2);
    }

    @Test
    public void phoneMovementIsNotMotionUnlessBypassed() {
        MainService service = startDetection();
        service.OnFrame(W, H, frame(0));
        service.onMovement(3f);
        service.OnFrame(W, H, frame(100));
        assertEquals("the phone moved", 0, service.motionEvents);

        prefs.edit().putBoolean("chkmotionbypassacc", true).commit();
        service.OnFrame(W, H, frame(0));
        service.onMovement(3f);
        service.OnFrame(W, H, frame(100));
        assertEquals(1, service.motionEvents);
    }

    @Test
    public void motionTimeoutSpacesTheActions() {
        MainService service = startDetection();
        service.OnFrame(W, H, frame(0));
        service.OnFrame(W, H, frame(100));
        service.OnFrame(W, H, frame(0));
        assertEquals("within the timeout", 1, service.motionEvents);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        service.OnFrame(W, H, frame(100));
        assertEquals(2, service.motionEvents);
    }

    @Test
    public void mainScreenMenusRebuildTheDetector() {
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_detection);
        screen.btnMotionDetectionCamera.performClick();
        host.pump();
        MainService service = host.service();
        assertEquals(MainServiceState.MotionDetection_Init, service.getTimestamp().zzb_2);

        new OptionsListDialogListener(screen, app.getResources().getStringArray(R.array.listMotionAlgorithmOptions), 3)
                .onClick(null, 5);
        assertEquals("5", prefs.getString("settings_motion_algorithm", ""));
        assertEquals(MotionDetectionAlgorithm.BigObjects, service.motionDetection.mAlgo);

        new OptionsListDialogListener(screen, app.getResources().getStringArray(R.array.listMotionPixelThresholdOptions), 4)
                .onClick(null, 2);
        assertEquals("18", prefs.getString("listMotionPixelThreashold", ""));

        tick();
        screen.btnMotionDetectionCamera.performClick();
        host.pump();
        assertEquals(View.VISIBLE, screen.btnMotionDetectionCamera.getVisibility());
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
    }

    @Test
    public void audioSensorRecordsOnALoudSound() {
        prefs.edit().putString("settings_audio_sensor_threshold", "8000").commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        assertEquals(View.GONE, screen.btnAudioSensor.getVisibility());
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_audio);
        assertEquals(View.VISIBLE, screen.btnAudioSensor.getVisibility());
        click(screen.btnAudioSensor);
        MainService service = host.service();
        assertEquals(MainServiceState.AudioSensor, service.getTimestamp().zzb_2);
        assertNotNull("the microphone is measured", service.soundMeter);

        service.OnSoundLevel(5000);
        assertNull("quiet", service.mMediaRecorder);
        service.OnSoundLevel(9000);
        host.pump();
        assertNotNull(service.mMediaRecorder);
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        for (int i = 0; i < 4; i++) tick();
        assertEquals(MainServiceState.AudioSensor, service.getTimestamp().zzb_2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNotNull("listening again", service.soundMeter);

        click(screen.btnAudioSensor);
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        assertNull("the button stops it", service.soundMeter);
    }

    @Test
    public void onCamera2TheFramesReachTheDetectorAndTheMainScreenShowsTheMarks() {
        prefs.edit().putBoolean("chkmotionrecordvideo", true).commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_detection);
        click(screen.btnMotionDetectionCamera);
        MainService service = host.service();
        for (int i = 0; i < 6; i++) tick();
        assertEquals(MainServiceState.MotionDetection, service.getTimestamp().zzb_2);
        assertTrue("the frame reader gets the preview's frames",
                service.mCaptureRequestBuilder.build().containsTarget(service.mFrameReader.getSurface()));

        service.OnFrame(W, H, frame(0));
        service.OnFrame(W, H, frame(0));
        service.OnFrame(W, H, frame(100));
        host.pump();
        assertEquals(MainServiceState.Recording_Motion_Detection, service.getTimestamp().zzb_2);
        assertTrue("and the recording's", service.mCaptureRequestBuilder.build().containsTarget(service.mFrameReader.getSurface()));
        tick();
        assertNotNull(screen.overlay.bitmap);
        assertEquals("the marks of the motion are shown", service.motionOverlay, screen.overlay.bitmap);

        click(screen.btnMotionDetectionCamera);
        tick();
        assertNull("cleared when detection stops", screen.overlay.bitmap);
    }

    @Test
    public void motionSettingsShapeThePicturesAndTheRecording() {
        prefs.edit().putBoolean("Is_ExPrime", true).putBoolean("chkmotionrecordvideo", true).putString("listprefBurst", "2")
                .putString("listMotionprefMaxtime", "5000").commit();
        com.selvitro.talkitloud.Settings.MotionPreferencesFragment settings =
                open(R.id.screen_settings_motion, com.selvitro.talkitloud.Settings.MotionPreferencesFragment.class);
        for (String key : new String[]{"chkmotionimageburst", "chkmotionsaveimagebeforerecording", "chkmotionmaxresolutionimage",
                "chkmotionwhilevideorecording"}) {
            settings.findPreference(key).performClick();
        }
        MainService service = startDetection();
        assertEquals("high resolution detection frames", 1280, service.mFrameReader.getWidth());

        service.OnFrame(W, H, frame(0));
        service.OnFrame(W, H, frame(100));
        host.pump();
        assertNotNull("a burst of pictures", service.lastStillRequest);
        assertEquals("the recording waits for the picture", MainServiceState.MotionDetection, service.getTimestamp().zzb_2);
        service.SaveSnapshot(SnapshotTest.jpegWithText("MOTION"));
        host.pump();
        assertEquals(MainServiceState.Recording_Motion_Detection, service.getTimestamp().zzb_2);
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals("split at the motion file length", 60000, recorder.getMaxDuration());

        // more motion extends the recording, up to its maximum length
        tick();
        tick();
        service.OnFrame(W, H, frame(0));
        tick();
        tick();
        assertEquals("extended past 3 s by the motion at 2 s", ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        service.OnFrame(W, H, frame(100));
        tick();
        tick();
        assertEquals("stopped at 5 s", ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(MainServiceState.MotionDetection, service.getTimestamp().zzb_2);
    }

    @Test
    public void theProximitySensorCountsAndDetectionTurnsToTheNextCamera() {
        android.hardware.Sensor proximity = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        android.hardware.SensorManager sensors = app.getSystemService(android.hardware.SensorManager.class);
        shadowOf(sensors).addSensor(proximity);
        MainServiceTest.addCamera(app, 1, android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT);
        prefs.edit().putBoolean("chkmotionProximity", true).putString("listProximity", "0")
                .putBoolean("chk360detectionenabled", true).putString("listprefSwitchCameratime", "2000").commit();
        MainService service = startDetection();
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{0f}).build());
        assertEquals("something near", 1, service.motionEvents);

        tick();
        tick();
        assertEquals("the next camera", "1", service.camFromRef);
        assertNotNull("detecting on it", service.mFrameReader);
    }

    @Test
    public void aLoudSoundTakesPicturesWhenNotRecording() {
        prefs.edit().putString("settings_audio_sensor_threshold", "8000").putBoolean("chkaudiosensorvideoondetection", false).commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        CameraMainServiceFragment.OnAudioSensorButtonClicked(screen);
        host.pump();
        MainService service = host.service();
        service.OnSoundLevel(9000);
        host.pump();
        assertNull(service.mMediaRecorder);
        assertNotNull("a picture instead", service.lastStillRequest);
    }
}
