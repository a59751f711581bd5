package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.util.Range;
import android.util.Size;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class MainServiceTest {
    Context context;
    SharedPreferences prefs;

    /** A back camera for Camera2 and Camera1, with a 720p camcorder profile. */
    public static void addCamera(Context context) {
        addCamera(context, 0, CameraCharacteristics.LENS_FACING_BACK);
    }

    public static void addCamera(Context context, int id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3, 4});
        shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS, new int[]{0, 1, 2});
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 8f));
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0, 1});
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_BACK ? 90 : 270);
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{1, 2, 3});
        shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, new int[]{0, 2, 5, CameraCharacteristics.CONTROL_SCENE_MODE_HDR});
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[]{new Size(1920, 1080), new Size(1280, 720), new Size(640, 480)}) {
            // HAL formats: 0x21 BLOB (JPEG), 0x22 implementation defined (preview, video), 0x23 YUV
            sizes.addOutputSize(0x21, size).addOutputSize(0x22, size).addOutputSize(0x23, size);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera(String.valueOf(id), characteristics);

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing == CameraCharacteristics.LENS_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(id, info);
        CamcorderProfile hd = ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2,
                8_000_000, 30, 1280, 720, 3, 128_000, 48_000, 2);
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_720P, hd);
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, hd);
    }

    @Test
    public void aCameraWithoutRecordingProfilesStillListsItsVideoSizes() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[]{new Size(1600, 1200), new Size(640, 480)}) sizes.addOutputSize(0x22, size);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        com.selvitro.talkitloud.Camera.CameraQualityItem[] qualities =
                com.selvitro.talkitloud.Camera.BVRCamera2APIManager.GetProfilesKeysCamera2API(5, characteristics);
        assertTrue(qualities.length > 0);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        addCamera(context);
    }

    static Intent action(Context context, String action) {
        return new Intent(context, MainService.class).setAction(MainService.ACTION + action);
    }

    /** Sends an action the way startForegroundService does, and lets the camera callbacks run. */
    static void send(ServiceController<MainService> controller, Context context, String action) {
        controller.withIntent(action(context, action)).startCommand(0, 1);
        idle(controller.get());
    }

    static void idle(MainService service) {
        for (int i = 0; i < 3; i++) {
            shadowOf(service.mBackgroundHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    static ShadowMediaRecorder recorder(MainService service) {
        return shadowOf(service.mMediaRecorder);
    }

    @Test
    public void recordsPausesResumesAndStopsWithCamera2() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        MainService service = controller.get();
        assertTrue(MainService.IS_ACTIVITY_RUNNING);

        send(controller, context, "StartAndRecord");
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        assertNotNull(service.mRecordingSession);
        ShadowMediaRecorder recorder = recorder(service);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "KREAD");
        File output = new File(recorder.getOutputPath());
        assertEquals(movies, output.getParentFile());
        assertTrue(output.getName(), output.getName().matches("KREAD-\\d{8}_\\d{6}_\\d{3}\\.mp4"));
        assertEquals(1280, recorder.getVideoWidth());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        assertEquals("00:01:05", service.getTimestamp().zza);

        send(controller, context, "Pause");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        zzh paused = service.getTimestamp();
        assertEquals(MainServiceState.Recording_Pause, paused.zzb_2);
        assertEquals("Paused 00:01:05", paused.zza);

        send(controller, context, "Resume");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals("00:01:10", service.getTimestamp().zza);

        send(controller, context, "Flip");
        assertTrue(service.torchOn);

        send(controller, context, "StopAndKill");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(MainService.IS_ACTIVITY_RUNNING);
    }

    @Test
    public void previewServiceOpensTheCameraWithoutRecording() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        send(controller, context, "FakeBind");
        assertEquals(MainServiceState.Init, controller.get().getTimestamp().zzb_2);

        send(controller, context, "StartPreviewService");
        MainService service = controller.get();
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        assertEquals("", service.getTimestamp().zza);
        assertNotNull(service.mPreviewSession);
        assertNotNull(service.characteristics);
        assertEquals(MainService.SERVICE_STATE_PREVIEW, service.ServiceState);
        assertEquals(null, service.mMediaRecorder);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void camera1RecordsIntoTheHiddenFolderWithTheChosenExtension() {
        prefs.edit().putBoolean("checkBoxSaveOnHiddenInternal", true).putString("txtextention", "3gp").commit();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        send(controller, context, "StartAndRecord");
        MainService service = controller.get();
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        ShadowMediaRecorder recorder = recorder(service);
        assertSame(service.mCamera1, recorder.getCamera());
        File output = new File(recorder.getOutputPath());
        assertEquals(new File(new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES), "KREAD"), output.getParentFile());
        assertTrue(output.getName().endsWith(".3gp"));
    }

    @Test
    public void pauseAndResumeOutsideARecordingChangeNothing() {
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        send(controller, context, "Pause");
        assertEquals(MainServiceState.Init, controller.get().getTimestamp().zzb_2);
        send(controller, context, "StartAndRecord");
        send(controller, context, "Resume");
        assertEquals(MainServiceState.Recording, controller.get().getTimestamp().zzb_2);
    }
}
