package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** The camera screens, opened from the launcher, with MainService running behind them. */
@RunWith(AppTestRunner.class)
public class CameraScreensTest {
    Application app;
    SharedPreferences prefs;
    ServiceHost host;
    GalleryActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        MainServiceTest.addCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        host = new ServiceHost(app);
        // a device that has been up for a while (the record button ignores taps in its first 2 s)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    <T extends Fragment> T open(int menuItem, Class<T> type) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        host.pump();
        tick();
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.screen_container));
    }

    // one poll of the screen
    void tick() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        host.pump();
    }

    void click(View view) {
        view.performClick();
        host.pump();
        tick();
    }

    static File movies() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "KREAD");
    }

    @Test
    public void mainScreenPreviewsRecordsPausesAndStops() {
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        MainService service = host.service();
        assertNotNull("the preview service runs", service);
        assertSame(service, screen.mBoundService);
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        assertEquals(MainServiceState.PreviewService_Init, screen.mainServiceState.zzb_2);

        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_record);
        assertEquals(View.VISIBLE, screen.btnRecordCamera.getVisibility());
        click(screen.btnRecordCamera);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(movies(), new File(recorder.getOutputPath()).getParentFile());
        tick();
        assertEquals("Stop", screen.btnRecordCamera.getText().toString());
        assertEquals(View.VISIBLE, screen.btnPause.getVisibility());
        assertTrue(screen.txtOverlay.getText().toString().matches("00:00:0\\d"));

        click(screen.btnPause);
        assertEquals(MainServiceState.Recording_Pause, service.getTimestamp().zzb_2);
        click(screen.btnPause);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);

        click(screen.btnRecordCamera);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        assertNull(service.mMediaRecorder);
    }

    @Test
    public void mainScreenSwitchesCameraAndModes() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        MainServiceTest.addCamera(app, 1, android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT);
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        assertEquals(CameraMainServiceFragment$PreviewMode.Image, screen.previewModeEnm);
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_detection);
        assertEquals(CameraMainServiceFragment$PreviewMode.Motion, screen.previewModeEnm);
        assertEquals(View.VISIBLE, screen.btnMotionDetectionCamera.getVisibility());
        assertEquals(View.GONE, screen.btnRecordCamera.getVisibility());
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_record);
        assertEquals(CameraMainServiceFragment$PreviewMode.Record, screen.previewModeEnm);

        click(screen.btnSwitchCamera);
        assertEquals("1", host.service().camFromRef);
        assertEquals("1", prefs.getString("listprefCamera", "0"));
        assertNotNull(host.service().mPreviewSession);
    }

    @Test
    public void recordScreenRecordsAndStopsTheService() {
        CameraFragment screen = open(R.id.screen_record, CameraFragment.class);
        assertNull("nothing runs until the user starts", host.service());
        click(screen.btnCamera);
        MainService service = host.service();
        assertNotNull(service);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertTrue(recorder.getOutputPath().endsWith(".mp4"));
        tick();
        assertEquals(app.getString(R.string.camera_fragment_record_stop), screen.btnCamera.getText().toString());

        click(screen.btnPause);
        assertEquals(MainServiceState.Recording_Pause, service.getTimestamp().zzb_2);

        click(screen.btnCamera);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse("StopAndKill ends the service", MainService.IS_ACTIVITY_RUNNING);
    }
}
