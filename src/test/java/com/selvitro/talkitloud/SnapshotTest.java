package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CaptureRequest;
import static org.robolectric.Shadows.shadowOf;
import android.os.Environment;
import android.view.View;

import com.google.mlkit.vision.text.Text;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import com.selvitro.talkitloud.ML.GraphicOverlay;
import com.selvitro.talkitloud.ML.TextGraphic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

/** Snapshots from the snapshot screen and the main screen; the camera's JPEG is fed to the service. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotTest extends ScreenTest {

    @Before
    public void useCamera2() {
        // JUnit runs the superclass @Before first, so the launcher is already up; only screens
        // opened later read Camera2.
        prefs.edit().putBoolean("chkcamera2", true).commit();
    }

    /** A JPEG picture of black words on white, as the camera would deliver it. */
    static byte[] jpegWithText(String words) {
        // 640 by 200 pixels with 64 px text on a baseline at 120 gives one line that fits the
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        canvas.drawText(words, 30, 120, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    static File pictures() {
        // Snapshots are saved in a KREAD folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KREAD");
    }

    @Test
    public void snapshotScreenListensTakesAPictureAndStops() {
        CameraSnapshotFragment screen = open(R.id.screen_snapshot, CameraSnapshotFragment.class);
        // Set before the start, so the HDR choice travels with it.
        screen.swHdr.setChecked(true);
        click(screen.btnSnapshotCamera);
        MainService service = host.service();
        assertEquals(MainServiceState.Listening_Snapshot, service.getTimestamp().zzb_2);
        assertTrue("the HDR switch travels with the start", service.snapshotHdr);
        assertFalse(service.continuousSnapshots);

        click(screen.btnSnapshotSnapshot);
        assertNotNull("a still capture went to the camera", service.lastStillRequest);
        // With HDR, the still request asks for the HDR scene mode.
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_SCENE_MODE_HDR),
                service.lastStillRequest.get(CaptureRequest.CONTROL_SCENE_MODE));

        byte[] jpeg = jpegWithText("KREAD");
        // Fed straight to the service, as the camera's capture would be.
        service.SaveSnapshot(jpeg);
        File saved = new File(service.lastSnapshot);
        assertEquals(pictures(), saved.getParentFile());
        // The name is KREAD-, then 8 digits, _, 6 digits, _, 3 digits, then .jpg.
        assertTrue(saved.getName(), saved.getName().matches("KREAD-\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        // The same length as the input: the JPEG is written unchanged.
        assertEquals(jpeg.length, saved.length());

        tick();
        click(screen.btnSnapshotCamera);
        assertNull("StopAndKill ends the service", host.service());
    }

    @Test
    public void continuousSnapshotsRepeatAtTheChosenInterval() {
        // A 3000 ms interval: each 3 s step of the clock should bring one still.
        prefs.edit().putString("listContinuSnapshot", "3000").commit();
        CameraSnapshotFragment screen = open(R.id.screen_snapshot, CameraSnapshotFragment.class);
        screen.swContinous.setChecked(true);
        click(screen.btnSnapshotCamera);
        MainService service = host.service();
        assertTrue(service.continuousSnapshots);
        assertEquals(MainServiceState.Listening_Snapshot, service.getTimestamp().zzb_2);

        // Cleared so that each check sees only the captures made since.
        service.lastStillRequest = null;
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        host.pump();
        assertNotNull("a picture after the interval", service.lastStillRequest);
        service.lastStillRequest = null;
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        host.pump();
        assertNotNull("and again", service.lastStillRequest);

        // the poll reports the continuous start, as while the camera opens: the button stops
        screen.UpdateGUI(new com.android.billingclient.api.zzh("", MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting, 8));
        assertEquals(app.getString(R.string.camera_button_snapshot_stop), screen.btnSnapshotCamera.getText().toString());
        click(screen.btnSnapshotCamera);
        assertNull("StopAndKill ends the service", host.service());
    }

    @Test
    public void ocrDrawsTheTextFoundOnTheMainScreen() throws Exception {
        // chkoMute makes the speech volume 0.
        prefs.edit().putBoolean("chkoMute", true).commit();
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        screen.swOCR.setChecked(true);
        click(screen.btnSnapshotCamera);
        MainService service = host.service();
        assertTrue(service.snapshotOcr);
        assertEquals(MainServiceState.Listening_Snapshot, service.getTimestamp().zzb_2);

        service.SaveSnapshot(jpegWithText("HELLO WORLD"));
        // Recognition runs on its own thread; this waits up to 300 × 100 ms = 30 s and idles the
        // main looper so its result is delivered.
        for (int i = 0; i < 300 && service.lastText == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Text text = service.lastText;
        assertNotNull("recognition finished", text);
        assertTrue(text.getText(), text.getText().contains("HELLO WORLD"));
        // With OCR on, the picture is not saved unless asked for.
        assertNull("an OCR picture is kept only when asked", service.lastSnapshot);
        android.speech.tts.TextToSpeech speech = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never initialises the engine, so onInit is called by hand before the speech
        // is read.
        shadowOf(speech).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertEquals("read aloud", text.getText(), shadowOf(speech).getLastSpokenText());
        assertEquals("muted", 0f, org.robolectric.shadows.ShadowTextToSpeech.getLastParams()
                .getFloat(android.speech.tts.TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);
        List<GraphicOverlay.Graphic> graphics = screen.mGraphicOverlay.getGraphics();
        assertEquals(1, graphics.size());
        assertEquals(text, ((TextGraphic) graphics.get(0)).text);
    }

    @Test
    public void snapshotSettingsShapeThePictures() throws Exception {
        androidx.preference.PreferenceFragmentCompat snapshot =
                open(R.id.screen_settings_snapshot, com.selvitro.talkitloud.Settings.SnapshotPreferencesFragment.class);
        // A burst of 3, JPEG quality 70, saved as PNG.
        RecordingSettingsTest.choose(snapshot, "listprefBurst", "3");
        RecordingSettingsTest.choose(snapshot, "listprefJpegQuality", "70");
        RecordingSettingsTest.choose(snapshot, "listImageType", "PNG");
        com.selvitro.talkitloud.Settings.Camera2PreferencesFragment camera2 =
                open(R.id.screen_settings_camera2, com.selvitro.talkitloud.Settings.Camera2PreferencesFragment.class);
        camera2.findPreference("chkVibrateOnImageCapture").performClick();
        CameraSnapshotFragment screen = open(R.id.screen_snapshot, CameraSnapshotFragment.class);
        click(screen.btnSnapshotCamera);
        MainService service = host.service();
        click(screen.btnSnapshotSnapshot);
        // JPEG_QUALITY is a Byte key, so 70 is compared as a byte.
        assertEquals(Byte.valueOf((byte) 70), service.lastStillRequest.get(CaptureRequest.JPEG_QUALITY));
        service.SaveSnapshot(jpegWithText("PNG"));
        File saved = new File(service.lastSnapshot);
        assertTrue(saved.getName(), saved.getName().endsWith(".png"));
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            in.read(head);
        }
        // Bytes 1 to 3 of the PNG signature spell "PNG".
        assertEquals("a PNG file", "PNG", new String(head, 1, 3, "US-ASCII"));
        // The capture vibrates for 200 ms.
        assertEquals("it vibrated", 200, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());

        // with Camera1, a picture is a burst of stills
        prefs.edit().putBoolean("chkcamera2", false).putString("listImageType", "JPEG").commit();
        File[] before = pictures().listFiles();
        service.CloseCamera();
        service.TakeSnapshot();
        host.pump();
        // The quality of 70 also reaches the Camera1 parameters.
        assertEquals(70, service.mCamera1.getParameters().getJpegQuality());
        // The burst of 3 leaves three new files.
        assertEquals(before.length + 3, pictures().listFiles().length);
    }

    @Test
    public void recordScreenTakesAPictureWhileRecordingWhenAllowed() {
        // Allowing snapshots puts the snapshot button on the record screen while recording.
        prefs.edit().putBoolean("chkallowsnapshot", true).commit();
        CameraFragment screen = open(R.id.screen_record, CameraFragment.class);
        click(screen.btnCamera);
        MainService service = host.service();
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
        // One poll so the screen sees the recording and shows the button.
        tick();
        assertEquals(View.VISIBLE, screen.btnCameraSnapshot.getVisibility());
        click(screen.btnCameraSnapshot);
        assertNotNull(service.lastStillRequest);
        // Taking a still does not stop the recording.
        assertEquals(MainServiceState.Recording, service.getTimestamp().zzb_2);
    }
}
