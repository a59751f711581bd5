package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.shadercam.fragments.VideoFragment;
import com.selvitro.talkitloud.Editor.videoeditor_arrayadapter;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import com.selvitro.talkitloud.filterOES.GlOESCatFilter;
import com.selvitro.videoeditor.filter.GlSepiaFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

/** The filter camera: its lists, the shaders they choose, recording, pictures and the GL camera's start. */
@RunWith(AppTestRunner.class)
public class FilterCameraTest extends ScreenTest {

    /**
     * The static field outlives a test. Clearing it makes each test read only the camera that its
     * own screen created.
     */
    @After
    public void forgetCamera() {
        VideoFragment.__instance = null;
    }

    /** Taps the entry of a filter strip that has this name. */
    void tap(RecyclerView strip, String name) {
        // Entries are matched by their exact name, line breaks included, as in "Allow\nExtended".
        videoeditor_arrayadapter adapter = (videoeditor_arrayadapter) strip.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.items.get(i).name.equals(name)) {
                // A position that is not laid out has no view holder, so the strip is scrolled and
                // the looper idled before the holder is looked up.
                strip.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                click(strip.findViewHolderForAdapterPosition(i).itemView);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void filterListsChooseTheRenderersShaders() {
        CameraFilterFragment screen = open(R.id.screen_filter, CameraFilterFragment.class);
        MainService service = host.service();
        // Opening the screen alone leaves the service in PreviewService_Init, not recording.
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        assertSame("the renderer draws on the screen's surface", service.mVideoRenderer, screen.mRecordableSurfaceView.mRenderer);

        tap(screen.recyclerView, "Sepia");
        // The choice is kept as an index in the preferences, so it outlives the screen.
        assertEquals(2, prefs.getInt("selectedFilterType", -1));
        assertEquals(new GlSepiaFilter(9).fragmentShaderSource, service.mVideoRenderer.filter.fragmentShaderSource);
        tap(screen.recyclerView, "Sharpen");
        // A filter with no shader of its own falls back to the plain OES shader rather than
        // keeping the previous one.
        assertEquals("no shader of its own: the camera as it is",
                GlOESCatFilter.OES_FRAGMENT_SHADER, service.mVideoRenderer.filter.fragmentShaderSource);

        // the strength bar
        shadowOf(screen.mSeekbar).getOnSeekBarChangeListener().onProgressChanged(screen.mSeekbar, 80, true);
        // Progress 80 is stored as 0.8, and the renderer gets 2.4, three times the stored
        // fraction.
        assertEquals(0.8f, prefs.getFloat("opengl_progress", 0f), 0.001f);
        assertEquals(2.4f, service.mVideoRenderer.strength, 0.001f);

        // the extended filters, then a prop
        tap(screen.recyclerView, "Allow\nExtended");
        // The extended filters are allowed only after the dialog's positive button.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(prefs.getBoolean("AllowExtended", false));
        // The prop entry brings up the second strip, and the prop chosen there is stored apart
        // from the filter type.
        tap(screen.recyclerView, "Dual\nProp");
        tap(screen.recyclerView2, "Cat");
        assertEquals(15, prefs.getInt("selectedFilterProp", -1));
    }

    @Test
    public void recordsAndTakesPicturesOnceDrawingOverAppsIsAllowed() {
        CameraFilterFragment screen = open(R.id.screen_filter, CameraFilterFragment.class);
        MainService service = host.service();
        click(screen.btnRecordCamera);
        // Without the overlay permission, the first tap only asks for it and does not start
        // recording.
        assertTrue("the overlay permission is asked for first", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);

        ShadowSettings.setCanDrawOverlays(true);
        click(screen.btnRecordCamera);
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        assertTrue(prefs.getBoolean("chkFilterCamera", false));
        ShadowMediaRecorder recorder = shadowOf(service.mMediaRecorder);
        // The video source is the surface, so what is recorded is the filtered frames and not the
        // raw camera.
        assertEquals("the renderer's frames are the video", android.media.MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        // The output folder must exist before recording starts.
        assertTrue(new File(recorder.getOutputPath()).getParentFile().isDirectory());
        tick();
        click(screen.btnRecordCamera);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(MainServiceState.PreviewService_Init, service.getTimestamp().zzb_2);
        tick();
        // The button and label are reset on a later tick, not in the stop tap itself.
        assertEquals("the button is reset after stop", "Start", screen.btnRecordCamera.getText().toString());
        assertEquals("", screen.txtRecordingFilter.getText().toString());

        click(screen.rootView.findViewById(R.id.btnCaptureCamera));
        assertTrue("the next drawn frame is taken", service.mVideoRenderer.waitingForFrame);
        // Nothing draws here, so the test hands the frame's bytes to the callback itself. The
        // snapshot file must hold exactly those 3 bytes.
        service.mVideoRenderer.onPicture.accept(new byte[]{1, 2, 3});
        assertEquals(3, new File(service.lastSnapshot).length());
        open(R.id.screen_record, CameraFragment.class);
        // Leaving for another screen must stop the service itself.
        assertTrue("leaving the screen stops the service", shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theCameraOpensOntoTheRenderersTexture() throws Exception {
        CameraCharacteristics characteristics = app.getSystemService(CameraManager.class).getCameraCharacteristics("0");
        open(R.id.screen_filter, CameraFilterFragment.class);
        MainService service = host.service();
        VideoFragment camera = VideoFragment.__instance;
        // The camera waits for the renderer's texture and is not opened when the screen opens.
        assertFalse("no camera before the renderer has a texture", camera.mCameraIsOpen);

        // what the GL thread does once its context is up
        service.mVideoRenderer.mTexturesIds = new int[]{7, 8};
        service.mVideoRenderer.onVideoRendererListener.onRendererReady();
        // The camera is opened on the service's background handler, so that looper must run before
        // checking.
        shadowOf(service.mBackgroundHandler.getLooper()).idle();
        assertTrue(camera.mCameraIsOpen);
        assertEquals(7, camera.mPreviewTexture);
        assertNotNull(service.mVideoRenderer.mSurfaceTexture);

        service.mVideoRenderer.onVideoRendererListener.onRendererFinished();
        assertFalse("the texture went, and the camera with it", camera.mCameraIsOpen);
    }

    @Test
    public void previewSizeMatchesTheViewsShape() {
        Size[] sizes = {new Size(1440, 1080), new Size(1920, 1080), new Size(1280, 720)};
        assertEquals("the closest width of the view's shape", new Size(1280, 720),
                VideoFragment.getOptimalPreviewSize(1500, 2667, sizes));
        assertEquals("no shape matches: the closest width", new Size(1440, 1080),
                VideoFragment.getOptimalPreviewSize(1400, 1400, sizes));
    }

    @Test
    public void theFilterScreenKeepsPollingThroughAScheduledMotionDetection() {
        CameraFilterFragment screen = open(R.id.screen_filter, CameraFilterFragment.class);
        new com.selvitro.talkitloud.Receivers.AlarmReceiver().onReceive(app,
                new android.content.Intent(com.selvitro.talkitloud.Receivers.AlarmReceiver.StartAction(1)));
        host.pump();
        // Seven ticks keep the screen polling past the start. Its own copy of the state must then
        // follow the service's.
        for (int i = 0; i < 7; i++) tick();
        assertEquals(MainServiceState.MotionDetection, host.service().getTimestamp().zzb_2);
        assertEquals(MainServiceState.MotionDetection, screen.mainServiceState.zzb_2);
    }
}
