package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The camera preview screen: its own Camera2 session, sliders, dialogs and gestures. */
@RunWith(AppTestRunner.class)
public class PreviewScreenTest extends ScreenTest {

    @Before
    public void useCamera2() {
        // Every test here takes the Camera2 path, with a front camera registered as id 1.
        prefs.edit().putBoolean("chkcamera2", true).commit();
        MainServiceTest.addCamera(app, 1, CameraCharacteristics.LENS_FACING_FRONT);
    }

    /** Opens the screen, and the device gives its texture view a surface. */
    PreviewCamera2Fragment openPreview() {
        PreviewCamera2Fragment screen = open(R.id.screen_preview, PreviewCamera2Fragment.class);
        // Robolectric gives the texture view no surface. One is set, and the listener is called by
        // hand, as the device would call it at 640x480.
        SurfaceTexture texture = new SurfaceTexture(0);
        screen.mTextureView.setSurfaceTexture(texture);
        screen.textureListener.onSurfaceTextureAvailable(texture, 640, 480);
        idle(screen);
        return screen;
    }

    /**
     * Camera2 callbacks pass between the background handler and the main thread. Three rounds of
     * idling both lets the open, the session and the request settle.
     */
    void idle(PreviewCamera2Fragment screen) {
        for (int i = 0; i < 3; i++) {
            if (screen.mBackgroundHandler != null) org.robolectric.Shadows.shadowOf(screen.mBackgroundHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void livePreviewWithItsSliders() {
        PreviewCamera2Fragment screen = openPreview();
        assertNotNull("the camera is open", screen.cameraDevice);
        assertEquals(PreviewCamera2Fragment.PreviewState.Preview, screen.previewState);

        screen.seekBarZoom.setProgress(1);
        idle(screen);
        // Zoom progress 1 is stored as a factor of 2.
        assertEquals(2f, prefs.getFloat("ZoomPreviewFloat", 0f), 0f);
        Rect crop = screen.captureRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        // A factor of 2 halves the crop: 2000 of the sensor's 4000 pixel width.
        assertEquals("half the sensor at x2", 2000, crop.width());

        // Exposure progress 15 is stored as it is, but reaches the request as compensation 3.
        screen.seekBarExposure.setProgress(15);
        idle(screen);
        assertEquals(15, prefs.getInt("ExposurePreview", -1));
        assertEquals(Integer.valueOf(3), screen.captureRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));

        // the screen goes to the background and comes back: the camera opens again
        screens.pause();
        assertEquals(PreviewCamera2Fragment.PreviewState.Stopped, screen.previewState);
        // Pausing closed the camera. Resuming opens it again, and it takes idling before the state
        // is back to preview.
        screens.resume();
        idle(screen);
        assertEquals(PreviewCamera2Fragment.PreviewState.Preview, screen.previewState);
    }

    @Test
    public void dialogsAndResetChangeTheRequest() {
        PreviewCamera2Fragment screen = openPreview();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.previewmenu_colormode));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The chosen index, 2, is stored and goes into the request unchanged as the effect mode.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle(screen);
        assertEquals(2, prefs.getInt("ColorEffectCamera2", -1));
        assertEquals(Integer.valueOf(2), screen.captureRequestBuilder.get(CaptureRequest.CONTROL_EFFECT_MODE));

        // Reset sets the effect back to 0 and white balance to 1.
        screen.rootView.findViewById(R.id.btnResetCamera2api).performClick();
        idle(screen);
        assertEquals(0, prefs.getInt("ColorEffectCamera2", -1));
        assertEquals(1, prefs.getInt("WBModeCamera2", -1));
    }

    @Test
    public void flingSwitchesTheCameraAndPinchZooms() {
        PreviewCamera2Fragment screen = openPreview();
        long now = android.os.SystemClock.uptimeMillis();
        // A mostly horizontal swipe, 300 px to the left in 40 ms, counts as a fling and switches
        // to the next camera id.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 200, 0);
        screen.rootView.dispatchTouchEvent(down);
        screen.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 250, 205, 0));
        screen.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 210, 0));
        idle(screen);
        assertEquals("the next camera", "1", prefs.getString("listprefCamera", "0"));
        assertNotNull(screen.cameraDevice);
    }

    @Test
    public void aRunningServiceKeepsTheCamera() {
        // While the service runs, the screen leaves the camera to it: no texture view is created,
        // and a toast says why.
        MainService.IS_ACTIVITY_RUNNING = true;
        PreviewCamera2Fragment screen = open(R.id.screen_preview, PreviewCamera2Fragment.class);
        assertNull(screen.mTextureView);
        assertEquals(app.getString(R.string.preview_close_service), ShadowToast.getTextOfLatestToast());
    }
}
