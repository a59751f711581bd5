package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.hardware.camera2.CaptureRequest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/** The camera screens, opened from the launcher, with MainService running behind them. */
@RunWith(AppTestRunner.class)
public class CameraScreensTest extends ScreenTest {

    /**
     * The folder a recording must land in; compared with the parent of the recorder's output path.
     */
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
        assertNull("no preview window unless asked for", service.autoTexturePreview.getParent());

        // The record button shows only in the record tab, so the tab is chosen before it is
        // clicked.
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_record);
        assertEquals(View.VISIBLE, screen.btnRecordCamera.getVisibility());
        click(screen.btnRecordCamera);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        assertEquals(movies(), new File(recorder.getOutputPath()).getParentFile());
        tick();
        assertEquals("Stop", screen.btnRecordCamera.getText().toString());
        assertEquals(View.VISIBLE, screen.btnPause.getVisibility());
        // Only one tick has passed, so the overlay shows a time from 00:00:00 to 00:00:09.
        assertTrue(screen.txtOverlay.getText().toString().matches("00:00:0\\d"));

        click(screen.btnPause);
        assertEquals(MainServiceState.Recording_Pause, service.getTimestamp().zzb_2);
        click(screen.btnPause);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);

        click(screen.btnRecordCamera);
        // Stopping releases the recorder, returns the service to preview and drops its recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        assertNull(service.mMediaRecorder);
    }

    @Test
    public void mainScreenSwitchesCameraAndModes() {
        // Set in every test that reads mCaptureRequestBuilder or mPreviewSession, before the
        // screen opens.
        prefs.edit().putBoolean("chkcamera2", true).commit();
        // A second camera with id 1, facing front, gives the switch somewhere to go.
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
        // The switch reaches the service, the stored preference and a new preview session.
        assertEquals("1", host.service().camFromRef);
        assertEquals("1", prefs.getString("listprefCamera", "0"));
        assertNotNull(host.service().mPreviewSession);
    }

    /** Opens an options-menu dialog of the main screen and picks a row. */
    void pick(CameraMainServiceFragment screen, int menuItem, int row) {
        // Pumped after opening the menu so the dialog is up, and after the click so the service
        // has applied the choice.
        screen.onOptionsItemSelected(new RoboMenuItem(menuItem));
        host.pump();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // getView builds the row's view for performItemClick; the row index is passed as the
        // position and as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.pump();
    }

    @Test
    public void optionDialogsWriteTheirPrefsAndReachThePreview() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_record);
        MainService service = host.service();

        pick(screen, R.id.previewmenu_colormode, 1);
        assertEquals(1, prefs.getInt("ColorEffectCamera2", -1));
        // Any manual choice turns full automatic off.
        assertFalse("a manual choice leaves full automatic", prefs.getBoolean("chkUseFullAutomatic", true));
        assertEquals(Integer.valueOf(1), service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_EFFECT_MODE));

        pick(screen, R.id.previewmenu_whitebalance, 2);
        // Row 2 stores 3: the stored value is the mode constant, not the row.
        assertEquals(3, prefs.getInt("WBModeCamera2", -1));
        assertEquals(Integer.valueOf(3), service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_AWB_MODE));

        pick(screen, R.id.previewmenu_cameramode, 2);
        // Row 2 here stores 5, so each dialog maps rows to its own constants.
        assertEquals(5, prefs.getInt("SceneModeCamera2", -1));
        assertEquals(Integer.valueOf(5), service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_SCENE_MODE));

        // the checked row follows the stored value, not its constant
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_whitebalance));
        // The checked row is 2 although 3 is stored.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());

        pick(screen, R.id.previewmenu_autofocus, 1);
        assertEquals("1", prefs.getString("SelectedCameraAutofocusListKey_ID0_API2", ""));
        assertEquals(Integer.valueOf(1), service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));

        pick(screen, R.id.previewmenu_rotate, 3);
        // Row 3 of the rotate dialog stores "270".
        assertEquals("270", prefs.getString("listprefOrientation", ""));

        // Reset brings the color effect back to 0 and full automatic back on.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_reset));
        host.pump();
        assertEquals(0, prefs.getInt("ColorEffectCamera2", -1));
        assertTrue(prefs.getBoolean("chkUseFullAutomatic", false));

        // the service goes away while a dialog is open: the choice changes nothing
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_colormode));
        // The disconnect comes while the dialog is open; the row clicked after it must leave the 0
        // from the reset.
        screen.mServiceConnection.onServiceDisconnected(null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(0, prefs.getInt("ColorEffectCamera2", -1));
    }

    @Test
    public void panelsAndTouchReachTheService() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        MainService service = host.service();

        // A stored zoom of 4 shows as 400 on the bar, i.e. 4 × 100.
        prefs.edit().putFloat("ZoomPreviewFloat", 4f).putFloat("ZoomPreviewFloatMax", 8f).commit();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_zoom));
        assertEquals(View.VISIBLE, screen.ZoomContainer.getVisibility());
        assertEquals("the zoom bar shows the stored zoom", 400, screen.seekBarZoom.getProgress());

        // The motion progress is stored and shown as it is, with no scaling.
        screen.seekBarMotion.setProgress(20000);
        assertEquals(20000, prefs.getInt("settings_motionSensetivity", 0));
        assertEquals("20000", screen.txtMotion.getText().toString());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_exposure));
        host.pump();
        assertEquals(View.VISIBLE, screen.ExposureContainer.getVisibility());
        screen.seekBarExposure.setProgress(20);
        host.pump();
        assertEquals(20, prefs.getInt("ExposurePreview", -1));
        // The preference keeps the bar's 20 while the request carries 8; the two are on different
        // scales.
        assertEquals(Integer.valueOf(8), service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));

        long now = android.os.SystemClock.uptimeMillis();
        // A tap is a down and an up 50 ms apart at the same point.
        screen.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("a tap focuses there", 1, service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS).length);
        // After the tap the trigger is back to idle, so the focus is not started again with each
        // frame.
        assertEquals("the focus starts once, not in every frame", Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_IDLE),
                service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_AF_TRIGGER));
    }

    @Test
    public void cameraIsAskedForBeforeThePreviewStarts() {
        // Denied before opening, so the screen has to ask instead of starting the service.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        assertNull("no camera, no service", host.service());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the low 16 bits are compared; the fragment's own request code sits there, the
        // activity's bits above it.
        assertEquals(2993, request.requestCode & 0xffff);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A new int[] is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads as
        // granted.
        screen.onRequestPermissionsResult(2993, request.requestedPermissions, new int[request.requestedPermissions.length]);
        host.pump();
        assertNotNull(host.service());
        assertEquals(MainServiceState.PreviewService_Init, host.service().getTimestamp().zzb_2);
    }

    @Test
    public void recordScreenRecordsAndStopsTheService() {
        prefs.edit().putBoolean("chkFlashOnRecordingFragment", true).commit();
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

        click(screen.btnFlashLight);
        assertTrue("the torch is on", service.torchOn);

        click(screen.btnPause);
        assertEquals(MainServiceState.Recording_Pause, service.getTimestamp().zzb_2);

        click(screen.btnCamera);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // The static flag drops to false once the stop has ended the service.
        assertFalse("StopAndKill ends the service", MainService.IS_ACTIVITY_RUNNING);
    }

    static com.android.billingclient.api.zzh poll(String text, MainServiceState state) {
        // The text and state are what the screen reads; the 8 is passed as it stands.
        return new com.android.billingclient.api.zzh(text, state, 8);
    }

    @Test
    public void recordScreenStopsOnNinePollsInARowWithoutTextOrElevenStuckStarts() {
        CameraFragment screen = open(R.id.screen_record, CameraFragment.class);
        click(screen.btnCamera);
        // Five polls without text, one with text, then five without: the run of empty polls never
        // reaches nine.
        for (int i = 0; i < 5; i++) screen.UpdateGUI(poll("", MainServiceState.Recording));
        screen.UpdateGUI(poll("00:00:05", MainServiceState.Recording));
        for (int i = 0; i < 5; i++) screen.UpdateGUI(poll("", MainServiceState.Recording));
        host.pump();
        assertTrue("polls without text here and there", MainService.IS_ACTIVITY_RUNNING);
        // Four more make nine empty polls in a row after the one with text (5 + 4), which stops
        // the recording.
        for (int i = 0; i < 4; i++) screen.UpdateGUI(poll("", MainServiceState.Recording));
        host.pump();
        assertFalse("nine in a row stop the recording", MainService.IS_ACTIVITY_RUNNING);
        assertEquals(app.getString(R.string.camera_fragment_record_start), screen.btnCamera.getText().toString());
        assertEquals(View.INVISIBLE, screen.btnPause.getVisibility());

        // a start that the service never takes up
        screen.mainServiceState.zzb_2 = MainServiceState.Recording_Init;
        // After eleven such polls the button is enabled again and offers a new start.
        for (int i = 0; i < 11; i++) screen.UpdateGUI(poll("", MainServiceState.NotConneted));
        assertTrue(screen.btnCamera.isEnabled());
        assertEquals(app.getString(R.string.camera_fragment_record_start), screen.btnCamera.getText().toString());
    }

    static MotionEvent pinch(int action, float spacing) {
        // Two pointers with ids 0 and 1 on one horizontal line; the spacing is their distance in
        // x.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[1].x = 100 + spacing;
        long now = android.os.SystemClock.uptimeMillis();
        // Two pointers, no meta or button state, precision 1 on both axes, and device, edge flags,
        // source and flags all 0.
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsThePreviewOptically() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        screen.rootView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 100));
        // The fingers move from 100 to 400 apart, so the zoom ratio is 400 / 100 = 4.
        screen.rootView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 400));
        host.pump();
        assertEquals(4f, prefs.getFloat("ZoomPreviewOptical", 0), 0.01f);
        assertEquals(4f, host.service().mCaptureRequestBuilder.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0.01f);
    }

    @Test
    public void thePreviewIsShownOverOtherAppsWhenAskedFor() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        // The shadow lists the views added to the window manager, so the overlay window can be
        // found.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.view.WindowManager.class));
        prefs.edit().putBoolean("chkPreview", true).commit();
        // The overlay needs both the chkPreview preference and the permission to draw over other
        // apps.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        MainService service = host.service();
        assertTrue(windows.getViews().contains(service.autoTexturePreview));
        assertNotNull("the camera previews into the window's texture", service.autoTexturePreview.getSurfaceTexture());
        long now = android.os.SystemClock.uptimeMillis();
        screen.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        android.hardware.camera2.params.MeteringRectangle area =
                service.mCaptureRequestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        // The tap is turned into sensor coordinates, within 4000 × 3000, not into view pixels.
        assertTrue("on the sensor: " + area, area.getX() < 4000 && area.getY() < 3000);

        // Opening the record screen takes the service away, and its overlay window with it.
        open(R.id.screen_record, CameraFragment.class);
        assertFalse("the window goes with the service", windows.getViews().contains(service.autoTexturePreview));
    }

    @Test
    public void pictureAutofocusExtensionAndOrientationReachTheCamera() {
        prefs.edit().putBoolean("chkcamera2", true).commit();
        // Camera settings is opened first, to show that it does not override the rotate dialog's
        // choice below.
        open(R.id.screen_settings_camera, com.selvitro.talkitloud.Settings.CameraPreferencesFragment.class);
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        MainService service = host.service();
        pick(screen, R.id.previewmenu_autofocus_snap, 1);
        assertEquals("1", prefs.getString("SelectedCameraAutofocusImagesListKey_ID0_API2", ""));
        assertEquals("1", service.selectedAutoFocusForSnapshotting);

        // the camera offers no extension: the dialog says so, and a stored one is not used
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_extention));
        assertEquals("No extentions", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A stored extension that the camera does not offer must still yield a plain preview
        // session.
        service.selectedExtentionConfig = 3;
        service.FlingUpCameraOnPreview(false, false);
        host.pump();
        assertNotNull(service.mPreviewSession);
        assertNull(service.mExtensionSession);

        screen.bottomNavigationView.setSelectedItemId(R.id.bottombaritem_record);
        pick(screen, R.id.previewmenu_rotate, 4);
        assertEquals("Auto", prefs.getString("listprefOrientation", ""));
        service.TakeSnapshot();
        host.pump();
        // With "Auto" the orientation comes from the back sensor: 90 degrees.
        assertEquals("the back sensor's 90 degrees", Integer.valueOf(90), service.lastStillRequest.get(CaptureRequest.JPEG_ORIENTATION));
        // A recording started and stopped between the snapshots must not change the orientation
        // chosen next.
        click(screen.btnRecordCamera);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        click(screen.btnRecordCamera);
        pick(screen, R.id.previewmenu_rotate, 2);
        service.TakeSnapshot();
        host.pump();
        assertEquals("the dialog's, though Camera settings was opened", Integer.valueOf(180),
                service.lastStillRequest.get(CaptureRequest.JPEG_ORIENTATION));

        // Once set, listprefOrientationRear decides the next snapshot's orientation: 270.
        prefs.edit().putString("listprefOrientationRear", "270").commit();
        service.TakeSnapshot();
        host.pump();
        assertEquals(Integer.valueOf(270), service.lastStillRequest.get(CaptureRequest.JPEG_ORIENTATION));
    }
}
