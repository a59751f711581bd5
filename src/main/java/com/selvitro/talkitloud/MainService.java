package com.selvitro.talkitloud;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.params.ExtensionSessionConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.Location;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.Range;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.PointerIconCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.tracing.Trace;

import com.android.billingclient.api.zzh;
import com.bumptech.glide.Glide;
import com.selvitro.bvrmotiondetection.Constants.MotionDetectionAlgorithm;
import com.selvitro.bvrmotiondetection.MotionDetectionOptimized;
import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView;
import com.selvitro.shadercam.fragments.VideoFragment;
import com.selvitro.shadercam.gl.VideoRenderer;
import com.selvitro.talkitloud.Camera.AutoFitTextureView;
import com.selvitro.talkitloud.Camera.BVRCamera1APIManager;
import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;
import com.selvitro.talkitloud.Camera.CameraPictureQualityItem;
import com.selvitro.talkitloud.Camera.CameraQualityItem;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import com.selvitro.talkitloud.ML.GraphicOverlay;
import com.selvitro.talkitloud.ML.TextGraphic;
import com.selvitro.talkitloud.Receivers.ServiceResultReceiver;
import com.selvitro.talkitloud.Settings.DrivePreferencesFragment;
import com.selvitro.talkitloud.filterOES.GlOESCatFilter;
import com.selvitro.talkitloud.utils.DriveServiceHelper;
import com.selvitro.talkitloud.utils.MovementDetector;
import com.selvitro.talkitloud.utils.SoundMeter;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import com.selvitro.videoeditor.filter.GlFilter;
import com.selvitro.videoeditor.filter.GlSepiaFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cache$1;

/**
 * The app's core: a started, bound foreground service that holds the camera. The screens start it
 * with an action (com.selvitro.talkitloud.action.*), bind to it and poll getTimestamp().
 */
public class MainService extends Service implements MovementListener {
    /**
     * onStartCommand strips this prefix, so "com.selvitro.talkitloud.action.Flip" and "Flip" both
     * work.
     */
    public static final String ACTION = "com.selvitro.talkitloud.action.";
    public static final int NOTIFICATION_ID = 1001;
    // ServiceState codes: which camera session is live
    public static final int SERVICE_STATE_IDLE = 0;
    /**
     * These codes are only compared for equality; their order means nothing.
     */
    public static final int SERVICE_STATE_STOPPING = 50;
    public static final int SERVICE_STATE_RECORDING = 30;
    public static final int SERVICE_STATE_LISTENING = 60;
    public static final int SERVICE_STATE_PREVIEW = 150;

    /** True while the service lives. */
    public static boolean IS_ACTIVITY_RUNNING = false;

    public CameraCharacteristics characteristics;
    public String camFromRef;
    public CameraCaptureSession mPreviewSession;
    /** The preview session while an extension of the extension dialog runs. */
    public CameraExtensionSession mExtensionSession;
    public CameraCaptureSession mRecordingSession;
    public CaptureRequest.Builder mCaptureRequestBuilder;
    public Handler mBackgroundHandler;
    public int ServiceState = SERVICE_STATE_IDLE;
    public AutoFitTextureView autoTexturePreview;
    public MeteringRectangle focusAreaTouch;
    /**
     * -1 means no extension; ExtensionOffered is false below 0.
     */
    public int selectedExtentionConfig = -1;
    /**
     * Empty means no picture autofocus, and TakeSnapshot then leaves focus as the template sets
     * it.
     */
    public String selectedAutoFocusForSnapshotting = "";
    public boolean InitOnceInitialize = false;
    public Object remoteModel;
    public boolean tensorDownloaded = false;
    public boolean tensorLoadOnce = false;
    public MotionDetectionOptimized motionDetection;
    public VideoRenderer mVideoRenderer;
    /** Where LoadBitmapToGlide shows a picture, when a screen gives one. */
    public ImageView imgSnapshot;

    public MainServiceState state = MainServiceState.Init;
    public BVRCameraManager cameraManager;
    public CameraDevice mCameraDevice;
    public Camera mCamera1;
    public MediaRecorder mMediaRecorder;
    /** The file or content uri the current recording goes to. */
    public String recordingOutput;
    public boolean torchOn = false;
    // snapshots
    public ImageReader mImageReader;
    public boolean snapshotHdr = false;
    public boolean snapshotOcr = false;
    public boolean continuousSnapshots = false;
    /** The file or content uri of the last picture saved. */
    public String lastSnapshot;
    /** The text found in the last picture, when OCR is on. */
    public Text lastText;
    /** Where the found text is drawn: the main camera screen's overlay while it is bound. */
    public GraphicOverlay mGraphicOverlay;
    /**
     * Continuous pictures, splits, retries, timers, the detection tick and the upload queue all
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable continuousSnapshot = new Runnable() {
        @Override
        public void run() {
            TakeSnapshot();
            // Reposts itself, reading the interval each time, so a changed setting applies from
            // the next picture. Only removeCallbacks stops it.
            mainHandler.postDelayed(this, ContinuousInterval());
        }
    };

    private final IBinder binder = new LocalBinder();
    private HandlerThread backgroundThread;
    private SharedPreferences prefs;
    private SurfaceTexture previewTexture;
    private Surface previewSurface;
    private ParcelFileDescriptor outputDescriptor;
    private long recordingStarted;      // elapsedRealtime when recording started
    private long pausedAt;              // elapsedRealtime of the current pause, 0 when not paused
    private long pausedTotal;           // time spent paused so far
    private MainServiceState recordingState = MainServiceState.Recording;

    /** Hands the service itself to the screens that bind to it. */
    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IS_ACTIVITY_RUNNING = true;
        // Must come first: MuteSounds and everything after it read prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        // Camera callbacks and image readers run on this thread, not on the main thread.
        mBackgroundHandler = new Handler(backgroundThread.getLooper());
        // Created with no window; only ShowPreviewWindow puts it on screen.
        autoTexturePreview = new AutoFitTextureView(this);
        MuteSounds();
        mediaSession = new MediaSession(this, "MainService");
        mediaSession.setCallback(mediaSessionCallback);
        // Reported as playing so that media buttons are routed to this session.
        mediaSession.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        mediaSession.setActive(true);
    }

    // ---- sounds and keys ----

    private int mutedRinger = -1;
    /**
     * -1 means unchanged. Ringer modes and interruption filters are 0 or more, so RestoreSounds
     * restores only values of 0 or above.
     */
    private int mutedFilter = -1;
    private final List<Integer> mutedStreams = new ArrayList<>();

    /**
     * While the service captures: the camera's sounds muted (checkBoxMuteSound), Bluetooth output
     * too (checkBoxMuteSoundAlsoBluetooth), and all sounds with Do Not Disturb when its access is
     * given (checkBoxMuteThemAll) or the silent ringer (checkBoxMuteThemAllLegacy).
     */
    public void MuteSounds() {
        AudioManager audio = getSystemService(AudioManager.class);
        if (prefs.getBoolean("checkBoxMuteSound", false)) mutedStreams.add(AudioManager.STREAM_SYSTEM);
        if (prefs.getBoolean("checkBoxMuteSoundAlsoBluetooth", false)) mutedStreams.add(AudioManager.STREAM_MUSIC);
        // Each muted stream stays in the list so that RestoreSounds unmutes the same ones. Flags 0
        // show no volume panel.
        for (int stream : mutedStreams) audio.adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0);
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Without policy access setInterruptionFilter throws, so the setting is skipped then.
        if (prefs.getBoolean("checkBoxMuteThemAll", false) && nm.isNotificationPolicyAccessGranted()) {
            // The current filter is saved before it is changed, for RestoreSounds.
            mutedFilter = nm.getCurrentInterruptionFilter();
            nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        }
        if (prefs.getBoolean("checkBoxMuteThemAllLegacy", false)) {
            mutedRinger = audio.getRingerMode();
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /** The sounds as they were before the service muted them. */
    public void RestoreSounds() {
        AudioManager audio = getSystemService(AudioManager.class);
        for (int stream : mutedStreams) audio.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0);
        mutedStreams.clear();
        if (mutedFilter >= 0) getSystemService(NotificationManager.class).setInterruptionFilter(mutedFilter);
        if (mutedRinger >= 0) audio.setRingerMode(mutedRinger);
        // Both reset, so a second RestoreSounds changes nothing.
        mutedFilter = mutedRinger = -1;
    }

    /** Sound and vibration at a recording's start (start = true) and end, as the notification settings say. */
    private void RecordingFeedback(boolean start) {
        PlaySound(start ? "settings_recordstartsound" : "settings_recordendsound");
        if (!prefs.getBoolean("checkBoxIsVibrateEnabled", false)) return;
        // 1000 ms at a start with the long-vibration setting, otherwise 200 ms; the end always
        // vibrates 200 ms.
        long length = start && prefs.getBoolean("checkBoxIsStartVibrationLong", false) ? 1000 : 200;
        getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(length, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /** The media session that receives the phone's and a headset's keys while the service runs. */
    public MediaSession mediaSession;
    public final MediaSession.Callback mediaSessionCallback = new MediaSession.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Keys OnKey does not take go on to the default handling.
            return (key != null && OnKey(key)) || super.onMediaButtonEvent(intent);
        }
    };

    /**
     * A key: a long volume press stops the service (chkLongVolumePressShutdown) or does its
     * function (listprefVolumeUp / listprefVolumeDown); the media keys do theirs
     * (listprefForwardFunction, listprefPlayFunction, listprefBackwardFunction).
     */
    public boolean OnKey(KeyEvent key) {
        // Only key-down events act.
        if (key.getAction() != KeyEvent.ACTION_DOWN) return false;
        String function;
        switch (key.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // A single volume tap is left to the system; only a long press or repeated down
                // events act.
                if (!key.isLongPress() && key.getRepeatCount() == 0) return false;
                if (prefs.getBoolean("chkLongVolumePressShutdown", false)) {
                    StopAndKill();
                    return true;
                }
                function = prefs.getString(key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? "listprefVolumeUp" : "listprefVolumeDown", "0");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                function = prefs.getString("listprefForwardFunction", "0");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                function = prefs.getString("listprefPlayFunction", "0");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                function = prefs.getString("listprefBackwardFunction", "0");
                break;
            default:
                return false;
        }
        // Function "1" toggles: while a recorder runs it goes back to the preview, which stops the
        // recorder; otherwise recording starts. "2" takes a picture.
        if (function.equals("1") && mMediaRecorder != null) {
            StartPreview(MainServiceState.PreviewService_Init, SERVICE_STATE_PREVIEW);
        } else if (function.equals("1")) {
            StartRecording();
        } else if (function.equals("2")) {
            TakeSnapshot();
        }
        // The key counts as handled for any function but "0", unknown values included.
        return !function.equals("0");
    }

    /**
     * With "Preview on screen" (chkPreview) on and the overlay permission given, the camera's
     * preview is shown in a small window over other apps while the service runs; without, none.
     */
    public void ShowPreviewWindow() {
        boolean show = prefs.getBoolean("chkPreview", false) && Settings.canDrawOverlays(this);
        // Nothing to do when the window is already in the wanted state; a parent means the view is
        // added.
        if (show == (autoTexturePreview.getParent() != null)) return;
        if (!show) {
            getSystemService(WindowManager.class).removeView(autoTexturePreview);
            return;
        }
        // A third of the screen width, 4:3 tall. For example, 1080 px gives 360 × 480.
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 4 / 3,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // The texture must exist before the view is given it.
        PreviewSurface();
        autoTexturePreview.setSurfaceTexture(previewTexture);
        getSystemService(WindowManager.class).addView(autoTexturePreview, params);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, before any camera or microphone work, so the service is in
        // the foreground first.
        StartForegroundNotification();
        ShowPreviewWindow();
        // A null intent or action gives "", which falls to the default branch.
        String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        if (action.startsWith(ACTION)) action = action.substring(ACTION.length());
        switch (action) {
            case "StartPreviewService":
                StartPreview(MainServiceState.PreviewService_Init, SERVICE_STATE_PREVIEW);
                break;
            case "StartListening":
                StartFilterPreview();
                break;
            case "StartAndRecord":
                StartRecording();
                break;
            case "Pause":
                PauseRecording();
                break;
            case "Resume":
                ResumeRecording();
                break;
            case "Flip":
                ToggleTorch();
                break;
            case "StartAndSnapshotListener":
            case "StartAndSnapshotListenerContinuousSnapshoting":
                ReadSnapshotExtras(intent);
                // Continuous when the action is the ...ContinuousSnapshoting one.
                StartSnapshotListening(action.endsWith("ContinuousSnapshoting"));
                break;
            case "StartMotionDetection":
                StartMotionDetection();
                break;
            case "StartAudioSensorService":
                StartAudioSensor();
                break;
            case "MakeSnapshotFromCameraFragment":
                ReadSnapshotExtras(intent);
                TakeSnapshot();
                break;
            case "StopAndKill":
                StopAndKill();
                break;
            default:
                // FakeBind, StartAndBind: started, the screen binds next
                break;
        }
        // The service is not restarted after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The recorder stops before the camera closes, because finishing it (and, with Camera1,
        // locking the camera again) needs the camera.
        StopRecorder();
        CloseCamera();
        if (autoTexturePreview.getParent() != null) getSystemService(WindowManager.class).removeView(autoTexturePreview);
        IS_ACTIVITY_RUNNING = false;
        if (textToSpeech != null) textToSpeech.shutdown();
        mediaSession.release();
        RestoreSounds();
        // quitSafely lets the camera callbacks already queued run first.
        if (backgroundThread != null) backgroundThread.quitSafely();
        super.onDestroy();
    }

    /** The state and, while recording, the elapsed time. */
    public zzh getTimestamp() {
        String text = "";
        // The time shows only in these three states; otherwise the text is empty.
        if (mMediaRecorder != null && (state == MainServiceState.Recording || state == MainServiceState.Recording_Pause
                || state == MainServiceState.Recording_Motion_Detection)) {
            // While paused, the clock stops at pausedAt. For example, started at 10 000, 2 000
            // paused and now 75 000 gives 63 s, "00:01:03".
            long now = pausedAt != 0 ? pausedAt : SystemClock.elapsedRealtime();
            // max(0) keeps the shown time from going negative.
            long seconds = Math.max(0, now - recordingStarted - pausedTotal) / 1000;
            text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
            if (state == MainServiceState.Recording_Pause) text = "Paused " + text;
        }
        return new zzh(text, state, 8);
    }

    /**
     * The foreground notification of the notification settings: shown with its texts
     * (checkBoxNotification) or the plainest one, its icon (settings_notificationicon), no
     * status-bar icon (chkHideFromTaskBar, or when not shown), secret on the lock screen
     * (chkHideFromLockScreen).
     */
    public void StartForegroundNotification() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        boolean shown = prefs.getBoolean("checkBoxNotification", false);
        boolean hidden = !shown || prefs.getBoolean("chkHideFromTaskBar", false);
        // Separate channel ids, because a channel's importance cannot be changed once it is
        // created.
        String channel = hidden ? "MainServiceHidden" : "MainService";
        nm.createNotificationChannel(new NotificationChannel(channel, getString(R.string.app_name),
                hidden ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_LOW));
        Notification.Builder builder = new Notification.Builder(this, channel)
                .setSmallIcon(prefs.getString("settings_notificationicon", "0").equals("1")
                        ? android.R.drawable.presence_online : android.R.drawable.presence_video_online)
                .setVisibility(prefs.getBoolean("chkHideFromLockScreen", true) ? Notification.VISIBILITY_SECRET : Notification.VISIBILITY_PUBLIC);
        // Without checkBoxNotification the notification has no title or text.
        if (shown) builder.setContentTitle(getString(R.string.app_name)).setContentText(state.name());
        Notification notification = builder.build();
        // Both types are declared because the service records picture and sound.
        startForeground(NOTIFICATION_ID, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }

    // ---- camera ----

    public boolean IsCamera2() {
        return prefs.getBoolean("chkcamera2", false);
    }

    /** Opens the chosen camera through its manager and runs then once it is open. */
    @SuppressLint("MissingPermission")
    public void OpenCamera(Runnable then) {
        // The filter camera gives up the camera first, so the two never hold it at once.
        if (VideoFragment.__instance != null) VideoFragment.__instance.CloseCamera();
        cameraManager = IsCamera2() ? new BVRCamera2APIManager(this) : new BVRCamera1APIManager(this);
        cameraManager.ReloadCameraFirstTime(false);
        camFromRef = prefs.getString("listprefCamera", "0");
        try {
            characteristics = getSystemService(CameraManager.class).getCameraCharacteristics(camFromRef);
            // "1" picks the widest lens.
            if (IsCamera2() && prefs.getString("listPreferWide", "0").equals("1")) {
                // the widest lens (by its horizontal field of view) facing the chosen camera's way
                boolean front = Integer.valueOf(CameraCharacteristics.LENS_FACING_FRONT).equals(characteristics.get(CameraCharacteristics.LENS_FACING));
                // The facing comes from the first camera's characteristics; the characteristics
                // are then read again for the chosen id.
                camFromRef = String.valueOf(((BVRCamera2APIManager) cameraManager).GetBestWideSelfieCamera(1, front));
                characteristics = getSystemService(CameraManager.class).getCameraCharacteristics(camFromRef);
            }
        } catch (Exception ex) {
            AppendLogError("MainService::characteristics::" + ex);
        }
        if (!IsCamera2()) {
            // Camera1 opens synchronously, so then runs right here. The camera id must parse as an
            // int.
            mCamera1 = Camera.open(Integer.parseInt(camFromRef));
            then.run();
            return;
        }
        try {
            CameraManager manager = getSystemService(CameraManager.class);
            ReadSnapshotAutofocus();
            CameraPictureQualityItem picture = SelectedPictureSize();
            // 1920 × 1080 when no size is stored. Buffers are at least 2, or the burst count; for
            // example, a burst of 5 gives 5.
            mImageReader = ImageReader.newInstance(picture == null ? 1920 : picture.Width,
                    picture == null ? 1080 : picture.Height, ImageFormat.JPEG, Math.max(2, Burst()));
            // Runs on the background thread; OnImageAvailable ignores null images.
            mImageReader.setOnImageAvailableListener(reader -> OnImageAvailable(reader.acquireLatestImage()), mBackgroundHandler);
            manager.openCamera(camFromRef, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    mCameraDevice = camera;
                    // then runs on the background thread.
                    then.run();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // On a disconnect the state is left as it is, unlike on an error.
                    camera.close();
                    mCameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    mCameraDevice = null;
                    AppendLogError("MainService::camera error " + error);
                    state = MainServiceState.Error;
                }
            }, mBackgroundHandler);
        } catch (Exception ex) {
            AppendLogError("MainService::OpenCamera::" + ex);
            state = MainServiceState.Error;
        }
    }

    /** The picture autofocus stored for the camera (the autofocus dialog's image list). */
    public void ReadSnapshotAutofocus() {
        selectedAutoFocusForSnapshotting = prefs.getString(
                cameraManager.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey"),
                BVRCamera2APIManager.GetDeafultAutofocusValueForSnapShotting(characteristics));
    }

    /**
     * The degrees of the recording's orientation hint and of the pictures: the orientation setting
     * of the camera's side (listprefOrientationRear for a back camera, once set, else
     * listprefOrientation), and with "Auto" (or -1) the sensor's orientation with the device's rotation.
     */
    public int OrientationDegrees() {
        boolean back;
        int sensor;
        // Camera2's characteristics when read, otherwise Camera1's info for the same id.
        if (characteristics != null) {
            back = Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK).equals(characteristics.get(CameraCharacteristics.LENS_FACING));
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensor = sensorOrientation == null ? 0 : sensorOrientation;
        } else {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Integer.parseInt(camFromRef != null ? camFromRef : prefs.getString("listprefCamera", "0")), info);
            back = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
            sensor = info.orientation;
        }
        String value = prefs.getString("listprefOrientation", "90");
        // The rear setting wins for a back camera and falls back to the general one.
        if (back) value = prefs.getString("listprefOrientationRear", value);
        if (!value.equals("Auto") && !value.equals("-1")) return Integer.parseInt(value);
        int rotation = 90 * getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
        // A back camera with sensor 90 at rotation 1 (90°) gives 0; a front one with 270 at 90°
        // gives 0. +360 keeps the result at 0 or more: sensor 0 at 270° gives 90.
        return back ? (sensor - rotation + 360) % 360 : (sensor + rotation) % 360;
    }

    public void CloseCamera() {
        if (VideoFragment.__instance != null) VideoFragment.__instance.CloseCamera();
        try {
            // Sessions close before the device. A failure is logged and the fields are still
            // cleared, so the next open starts fresh.
            if (mPreviewSession != null) mPreviewSession.close();
            if (mExtensionSession != null) mExtensionSession.close();
            if (mRecordingSession != null) mRecordingSession.close();
            if (mCameraDevice != null) mCameraDevice.close();
            if (mCamera1 != null) {
                mCamera1.stopPreview();
                mCamera1.release();
            }
        } catch (Exception ex) {
            AppendLogError("MainService::CloseCamera::" + ex);
        }
        // Outside the try, so the readers are closed even if a close above threw.
        if (mImageReader != null) mImageReader.close();
        mImageReader = null;
        if (mFrameReader != null) mFrameReader.close();
        mFrameReader = null;
        mPreviewSession = null;
        mExtensionSession = null;
        mRecordingSession = null;
        mCameraDevice = null;
        mCamera1 = null;
        // The next camera opens with the torch off.
        torchOn = false;
    }

    private Surface PreviewSurface() {
        if (previewSurface == null) {
            // Created once and kept for the service's life; every session and the preview window
            // share this surface.
            previewTexture = new SurfaceTexture(false);
            previewSurface = new Surface(previewTexture);
        }
        return previewSurface;
    }

    /** Opens the camera if needed and shows its preview, reporting the given state. */
    public void StartPreview(MainServiceState newState, int serviceState) {
        // Detection and recording stop before the preview takes over.
        StopDetection();
        StopRecorder();
        state = newState;
        ServiceState = serviceState;
        // An open camera is reused rather than opened again.
        if (mCameraDevice != null || mCamera1 != null) {
            StartPreviewNew();
        } else {
            OpenCamera(this::StartPreviewNew);
        }
    }

    /** Builds the preview session on the open camera. */
    public void StartPreviewNew() {
        try {
            if (mCamera1 != null) {
                PreviewSurface();
                mCamera1.setPreviewTexture(previewTexture);
                if (motionDetection != null) {
                    // Camera1 frames reach the detector only if a detector exists when the preview
                    // starts.
                    mCamera1.setPreviewCallback((data, camera) -> {
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        OnFrame(size.width, size.height, data);
                    });
                }
                mCamera1.startPreview();
                SessionReady();
                return;
            }
            // A Camera2 device still opening: its onOpened runs this again.
            if (mCameraDevice == null) return;
            Surface surface = PreviewSurface();
            // The picked extension is preferred when the camera offers it.
            if (ExtensionOffered()) {
                StartExtensionPreview(surface);
                return;
            }
            mCameraDevice.createCaptureSession(Surfaces(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        mPreviewSession = session;
                        mExtensionSession = null;
                        mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        mCaptureRequestBuilder.addTarget(surface);
                        // The frame reader is a target only while detection has one.
                        if (mFrameReader != null) mCaptureRequestBuilder.addTarget(mFrameReader.getSurface());
                        SetBuilderParamsCamera2APIFromPreview();
                        SessionReady();
                    } catch (Exception ex) {
                        AppendLogError("MainService::preview::" + ex);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    AppendLogError("MainService::preview session failed");
                }
            }, mBackgroundHandler);
        } catch (Exception ex) {
            AppendLogError("MainService::StartPreviewNew::" + ex);
        }
    }

    /** True when the extension picked in the extension dialog is one that the camera offers. */
    public boolean ExtensionOffered() {
        // No extension while detection's frame reader exists, because the extension session's
        // outputs leave the reader out.
        if (selectedExtentionConfig < 0 || mFrameReader != null) return false;
        try {
            return getSystemService(CameraManager.class).getCameraExtensionCharacteristics(camFromRef)
                    .getSupportedExtensions().contains(selectedExtentionConfig);
        } catch (Exception ex) {
            return false;
        }
    }

    /** The preview through Camera2's extension session of the picked extension, pictures included. */
    private void StartExtensionPreview(Surface surface) throws Exception {
        List<OutputConfiguration> outputs = new ArrayList<>();
        outputs.add(new OutputConfiguration(surface));
        // The picture reader is included so pictures work through the extension session.
        if (mImageReader != null) outputs.add(new OutputConfiguration(mImageReader.getSurface()));
        mCameraDevice.createExtensionSession(new ExtensionSessionConfiguration(selectedExtentionConfig, outputs,
                mBackgroundHandler::post, new CameraExtensionSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraExtensionSession session) {
                        try {
                            mExtensionSession = session;
                            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            mCaptureRequestBuilder.addTarget(surface);
                            SetBuilderParamsCamera2APIFromPreview();
                            SessionReady();
                        } catch (Exception ex) {
                            AppendLogError("MainService::extension preview::" + ex);
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraExtensionSession session) {
                        AppendLogError("MainService::extension session failed");
                    }
                }));
    }

    /** Applies the preview settings of the prefs to the request and re-issues it. */
    public void SetBuilderParamsCamera2APIFromPreview() {
        // Does nothing before a session has built the request and the characteristics are known.
        if (mCaptureRequestBuilder == null || characteristics == null) return;
        try {
            CaptureRequest.Builder builder = mCaptureRequestBuilder;
            if (prefs.getBoolean("chkUseFullAutomatic", true)) {
                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            } else {
                int min = BVRCameraManager.GetExposureMin(this, camFromRef, prefs);
                int max = BVRCameraManager.GetExposureMax(this, camFromRef, prefs);
                // The default is the middle of the range. For example, min -12 and max 12 give 12,
                // so min + 12 = 0.
                int exposure = prefs.getInt("ExposurePreview", Math.round((max - min) / 2.0f));
                BVRCamera2APIManager.setExposureCamera2(min + exposure, builder, characteristics, min, max);
                builder.set(CaptureRequest.CONTROL_EFFECT_MODE, prefs.getInt("ColorEffectCamera2", 0));
                int scene = prefs.getInt("SceneModeCamera2", 0);
                // Scene 0 means auto mode; any other scene turns scene mode on.
                builder.set(CaptureRequest.CONTROL_MODE, scene == 0
                        ? CaptureRequest.CONTROL_MODE_AUTO : CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
                builder.set(CaptureRequest.CONTROL_SCENE_MODE, scene);
                builder.set(CaptureRequest.CONTROL_AWB_MODE, prefs.getInt("WBModeCamera2", 1));
                if (prefs.getBoolean("chkManual", false)) {
                    // manual sensor: sensitivity and exposure time of the Camera2 settings (0 = auto)
                    BVRCamera2APIManager.CheckIfManualAvailable(characteristics);
                    int iso = IntPref("listISO", 0);
                    long exposureTime = Long.parseLong(prefs.getString("listExposureTime", "0"));
                    // Auto exposure goes off when either manual value is set; 0 leaves that value
                    // to auto exposure.
                    if (iso > 0 || exposureTime > 0) builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                    if (iso > 0) builder.set(CaptureRequest.SENSOR_SENSITIVITY, BVRCamera2APIManager.GetClosestMaxISOValue(iso));
                    if (exposureTime > 0) builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
                }
                // DISTORTION_CORRECTION_MODE exists from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    builder.set(CaptureRequest.DISTORTION_CORRECTION_MODE, IntPref("listDistortion", 1));
                }
                builder.set(CaptureRequest.EDGE_MODE, IntPref("listEdge", 1));
                builder.set(CaptureRequest.NOISE_REDUCTION_MODE, IntPref("listNoise", 1));
                builder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, IntPref("listAntibanding", 3));
            }
            float zoom = prefs.getFloat("ZoomPreviewFloat", 1f);
            // The crop applies only above 1×.
            if (zoom > 1f) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, BVRCamera2APIManager.getZoomRect(zoom, characteristics));
            }
            // CONTROL_ZOOM_RATIO exists from API 30. The pref is clamped to the camera's range;
            // for example, 0.6–8 and a pref of 10 give 8.
            Range<Float> zoomRatio = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) : null;
            if (zoomRatio != null) {
                builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio.clamp(prefs.getFloat("ZoomPreviewOptical", 1f)));
            }
            ReadSnapshotAutofocus();
            String focus = prefs.getString(cameraManager.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey"), "3");
            cameraManager.ChooseFocusMode(builder, Integer.parseInt(focus));
            builder.set(CaptureRequest.FLASH_MODE, TorchLit() ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // While recording, the recording session gets the request; otherwise the preview
            // session, or the extension session when neither exists.
            CameraCaptureSession session = ServiceState == SERVICE_STATE_RECORDING ? mRecordingSession : mPreviewSession;
            if (session != null) {
                session.setRepeatingRequest(builder.build(), null, mBackgroundHandler);
            } else if (mExtensionSession != null) {
                mExtensionSession.setRepeatingRequest(builder.build(), mBackgroundHandler::post,
                        new CameraExtensionSession.ExtensionCaptureCallback() { });
            }
        } catch (Exception ex) {
            AppendLogError("MainService::SetBuilderParams::" + ex);
        }
    }

    /**
     * Switches to the next camera (next = true) or reopens the same one, and goes on in the
     * current preview state.
     */
    public void FlingUpCameraOnPreview(boolean next, boolean keepRecording) {
        if (state == MainServiceState.Recording || state == MainServiceState.Recording_Pause) {
            ToastMeShort("Stop the recording to switch the camera");
            return;
        }
        if (next && cameraManager != null) {
            int newCamera = cameraManager.FlingUpCamera(camFromRef);
            // Committed synchronously so that OpenCamera reads the new id right after.
            prefs.edit().putString("listprefCamera", String.valueOf(newCamera)).commit();
        }
        CloseCamera();
        OpenCamera(this::StartPreviewNew);
    }

    /** Sets the preview settings back to their defaults and applies them. */
    public void ResetToDefaultsFromPreview(boolean restartPreview) {
        // ExposurePreview is removed rather than set, so its mid-range default applies again.
        prefs.edit().remove("ExposurePreview").putInt("ColorEffectCamera2", 0).putInt("SceneModeCamera2", 0)
                .putInt("WBModeCamera2", 1).putFloat("ZoomPreviewFloat", 1f).putBoolean("chkUseFullAutomatic", true)
                .commit();
        if (restartPreview) {
            StartPreviewNew();
        } else {
            SetBuilderParamsCamera2APIFromPreview();
        }
    }

    /** The torch is lit when on, and with chkFlashNotOnPreviewOnlyRecord only while recording. */
    public boolean TorchLit() {
        // For example, the torch on with the record-only setting while previewing gives false.
        return torchOn && (!prefs.getBoolean("chkFlashNotOnPreviewOnlyRecord", false) || ServiceState == SERVICE_STATE_RECORDING);
    }

    public void ToggleTorch() {
        torchOn = !torchOn;
        if (mCamera1 != null) {
            ApplyCamera1Flash();
        } else {
            // Camera2's torch changes through the re-issued repeating request.
            SetBuilderParamsCamera2APIFromPreview();
        }
    }

    /** Camera1's flash mode as TorchLit says (Camera2's is in its repeating request). */
    private void ApplyCamera1Flash() {
        if (mCamera1 == null) return;
        Camera.Parameters params = mCamera1.getParameters();
        params.setFlashMode(TorchLit() ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera1.setParameters(params);
    }

    // ---- recording ----

    private String lastFileStamp = "";
    private int sameStampCount;

    /** The name of a new file: KREAD-<date>_<time>.<extension>, numbered within the same millisecond (a burst). */
    public String NewFileName(String extension) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // The count restarts at 0 for a new stamp. Three files in one millisecond are named …_SSS,
        // …_SSS_1 and …_SSS_2.
        sameStampCount = stamp.equals(lastFileStamp) ? sameStampCount + 1 : 0;
        lastFileStamp = stamp;
        return Cache$1.FOLDER + "-" + stamp + (sameStampCount > 0 ? "_" + sameStampCount : "") + "." + extension;
    }

    /**
     * A new file in the save location of the settings: a File in a KREAD folder, or the content
     * uri of a MediaStore entry or of a file in the removable folder.
     */
    public Object NewOutput(boolean video, String name) {
        Cache$1 storage = new Cache$1(this, 4);
        // Pictures get their mime type from the name's extension.
        String mime = video ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        String mediaDirectory = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        Constants.FileSaveLocation location = storage.GetSaveLocation(video);
        switch (location) {
            case ExternalMediaStore: {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                // MediaStore entries go in Movies/ or Pictures/ under Cache$1.FOLDER.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, mediaDirectory + File.separator + Cache$1.FOLDER);
                return getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            case Removable:
                return DocumentFile.fromTreeUri(this, storage.GetDir()).createFile(mime, name).getUri();
            default: {
                File folder = storage.GetFolder(location, mediaDirectory);
                // Throws when the folder cannot be made; callers catch it.
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IllegalStateException("Cannot create " + folder);
                return new File(folder, name);
            }
        }
    }

    /** Points the recorder at a new file in the save location of the settings. */
    public void SetRecorderOutput(MediaRecorder recorder) throws Exception {
        Object output = NewOutput(true, NewFileName(prefs.getString("txtextention", "mp4")));
        if (output instanceof File) {
            recorder.setOutputFile(((File) output).getAbsolutePath());
        } else {
            // The descriptor stays open while recording; StopRecorder closes it.
            outputDescriptor = getContentResolver().openFileDescriptor((Uri) output, "w");
            recorder.setOutputFile(outputDescriptor.getFileDescriptor());
        }
        // A path or a content uri as text; QueueDriveUpload tells them apart by "content:".
        recordingOutput = output.toString();
    }

    /** The video quality the managers stored for the camera. */
    public CameraQualityItem SelectedQuality() {
        String key = cameraManager.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesListKey");
        // The per-camera stored profile, else InitProfile, else "1".
        int profile = Integer.parseInt(prefs.getString(key, prefs.getString("InitProfile", "1")));
        return cameraManager.GetProfileByID(profile, cameraManager.camID);
    }

    private int IntPref(String key, int defaultValue) {
        // Numbers are stored as strings; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
    }

    /** The frame rate of Camera2 recordings (listFPS). */
    public int RecordingFps() {
        return IntPref("listFPS", 30);
    }

    /**
     * A recorder for the camera with the Advanced settings' sound (none with chknoaudio, its
     * source, bitrate, sampling rate, channels and encoder), the video encoder, and on Camera2 the
     * frame rate and bitrate of the Camera2 settings; each file ends after the split length when
     * the Repeat settings split recordings.
     */
    private MediaRecorder NewRecorder(boolean camera2) throws Exception {
        CameraQualityItem quality = SelectedQuality();
        boolean audio = !prefs.getBoolean("chknoaudio", false);
        MediaRecorder recorder = new MediaRecorder(this);
        // MediaRecorder's order is fixed: camera and sources, then format, then output, sizes and
        // encoders, and prepare last. The camera must already be unlocked.
        if (!camera2) recorder.setCamera(mCamera1);
        if (audio) recorder.setAudioSource(IntPref("listprefAudio", MediaRecorder.AudioSource.CAMCORDER));
        recorder.setVideoSource(camera2 ? MediaRecorder.VideoSource.SURFACE : MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        SetRecorderOutput(recorder);
        if (quality != null) {
            int bitrate = quality.videoBitRate;
            // the Camera2 bitrate: as the profile (0), high (1, twice) or low (2, half)
            if (camera2 && IntPref("listBitrate", 0) == 1) bitrate *= 2;
            if (camera2 && IntPref("listBitrate", 0) == 2) bitrate /= 2;
            recorder.setVideoEncodingBitRate(bitrate);
            // Camera2 uses listFPS; Camera1 uses the profile's rate.
            recorder.setVideoFrameRate(camera2 ? RecordingFps() : quality.videoFrameRate);
            recorder.setVideoSize(quality.Width, quality.Height);
            if (audio) {
                recorder.setAudioEncodingBitRate(IntPref("listAudioBitrate", quality.audioBitRate));
                recorder.setAudioSamplingRate(IntPref("listAudioSamplingBitrate", quality.audioSampleRate));
            }
        }
        if (audio) recorder.setAudioChannels(IntPref("preference_record_audio_channels", 2));
        recorder.setVideoEncoder(IntPref("listprefvideocodec", MediaRecorder.VideoEncoder.H264));
        if (audio) recorder.setAudioEncoder(IntPref("listprefaudiocodec", MediaRecorder.AudioEncoder.AAC));
        // motion recordings are split at listMotionprefSplittime, others with chkSplitTimeOptions
        int split = recordingState == MainServiceState.Recording_Motion_Detection ? IntPref("listMotionprefSplittime", 60000)
                : prefs.getBoolean("chkSplitTimeOptions", false) ? IntPref("listprefSplittime", 600000) : 0;
        // 0 means no split. For example, 600000 gives 10-minute files.
        if (split > 0) {
            recorder.setMaxDuration(split);
            recorder.setOnInfoListener((mr, what, extra) -> {
                // Posted to the main handler, where the other recording timers run.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) mainHandler.post(this::SplitRecording);
            });
        }
        recorder.setOnErrorListener((mr, what, extra) -> RecordingFailed(new IllegalStateException("recorder error " + what)));
        recorder.setOrientationHint(OrientationDegrees());
        Location location = LastLocation();
        if (location != null) recorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        // prepare comes after every setting.
        recorder.prepare();
        return recorder;
    }

    /** Where the phone last was, when the settings add it to videos and the app may know it. */
    @SuppressLint("MissingPermission")
    public Location LastLocation() {
        if (!prefs.getBoolean("checkBoxAddLocation", true)
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null;
        LocationManager manager = getSystemService(LocationManager.class);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS first, then network; null when neither knows a place.
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /** Starts recording the chosen camera into a new file. */
    public void StartRecording() {
        StartRecording(MainServiceState.Recording);
    }

    /** Starts recording, reporting recordingState once it runs (Recording, or a detection's). */
    public void StartRecording(MainServiceState recordingState) {
        // One recording at a time; a call while recording is ignored.
        if (mMediaRecorder != null) return;
        this.recordingState = recordingState;
        mainHandler.removeCallbacks(maxTimeReached);
        // The maximum time applies only to plain recordings, not to detection's.
        if (recordingState == MainServiceState.Recording && prefs.getBoolean("chkMaxTimeOptions", false)) {
            mainHandler.postDelayed(maxTimeReached, IntPref("listprefMaxtime", 3600000));
        }
        // A plain recording reports Recording_Init until it runs; a detection recording reports
        // its own state at once.
        state = recordingState == MainServiceState.Recording ? MainServiceState.Recording_Init : recordingState;
        if (mPreviewSession != null) {
            // The recording session replaces the preview session.
            mPreviewSession.close();
            mPreviewSession = null;
        }
        mExtensionSession = null; // the recording session replaces it
        if (mCameraDevice != null || mCamera1 != null) {
            RecordOnOpenCamera();
        } else {
            OpenCamera(this::RecordOnOpenCamera);
        }
    }

    /** The split length was reached: the recording goes on in a new file. */
    public void SplitRecording() {
        if (mMediaRecorder == null) return;
        splitting = true; // a split is neither the recording's end nor its start
        StopRecorder();
        RecordOnOpenCamera();
    }

    private boolean splitting;

    /** The Repeat settings' maximum recording time is over: the recording stops. */
    private final Runnable maxTimeReached = this::StopAndKill;

    private void RecordOnOpenCamera() {
        try {
            if (mCamera1 != null) {
                // MediaRecorder can use a Camera1 camera only when it is unlocked; StopRecorder
                // locks it again.
                mCamera1.unlock();
                mMediaRecorder = NewRecorder(false);
                RecorderStarted();
                return;
            }
            mMediaRecorder = NewRecorder(true);
            Surface recorderSurface = mMediaRecorder.getSurface();
            Surface preview = PreviewSurface();
            mCameraDevice.createCaptureSession(Surfaces(preview, recorderSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        mRecordingSession = session;
                        mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        mCaptureRequestBuilder.addTarget(preview);
                        mCaptureRequestBuilder.addTarget(recorderSurface);
                        int fps = RecordingFps();
                        // A fixed range; for example, 30 gives [30, 30].
                        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));
                        // Stabilization is on by default; when no mode is chosen, one is forced.
                        if (prefs.getBoolean("checkBoxIsStabilizationEnabled", true)
                                && !BVRCamera2APIManager.ChooseStabilizationMode(mCaptureRequestBuilder, characteristics, true)) {
                            BVRCamera2APIManager.ForceStabilizationMode(mCaptureRequestBuilder);
                        }
                        if (mFrameReader != null) mCaptureRequestBuilder.addTarget(mFrameReader.getSurface());
                        // Must come before SetBuilderParams: it sets SERVICE_STATE_RECORDING, so
                        // the request goes to mRecordingSession and TorchLit sees a recording.
                        RecorderStarted();
                        // The repeating request is issued here; until then no frames reach the
                        // recorder.
                        SetBuilderParamsCamera2APIFromPreview();
                    } catch (Exception ex) {
                        RecordingFailed(ex);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    RecordingFailed(new IllegalStateException("recording session failed"));
                }
            }, mBackgroundHandler);
        } catch (Exception ex) {
            RecordingFailed(ex);
        }
    }

    private void RecorderStarted() {
        mMediaRecorder.start();
        // A recording that runs allows the next failure one retry again.
        restartedAfterFailure = false;
        // Split parts get no start sound or vibration.
        if (!splitting) RecordingFeedback(true);
        splitting = false;
        if (prefs.getBoolean("chkFlashOn", false) && !torchOn) ToggleTorch();
        // Starts the 10-second space check.
        CheckLowSpace();
        recordingStarted = SystemClock.elapsedRealtime();
        pausedAt = 0;
        pausedTotal = 0;
        // Set before ApplyCamera1Flash, so TorchLit sees the recording.
        ServiceState = SERVICE_STATE_RECORDING;
        ApplyCamera1Flash();
        state = recordingState;
        AppendLogDebug("MainService::recording to " + recordingOutput);
    }

    private boolean restartedAfterFailure;

    /** A failed recording: restarted never (0), once (1) or always (2), as listRecordingRestartAfterFail says. */
    private void RecordingFailed(Exception ex) {
        AppendLogError("MainService::recording::" + ex);
        StopRecorder();
        splitting = false;
        // The default 1 retries once. The retry runs after 1 s on the main thread, with the camera
        // still open.
        int restart = IntPref("listRecordingRestartAfterFail", 1);
        if (restart == 2 || (restart == 1 && !restartedAfterFailure)) {
            restartedAfterFailure = true;
            state = MainServiceState.Recording_Init;
            mainHandler.postDelayed(this::RecordOnOpenCamera, 1000);
            return;
        }
        state = MainServiceState.Error;
    }

    /** Free space under which the Repeat settings' low-space actions run. */
    public static final long LOW_SPACE_BYTES = 100L * 1024 * 1024;
    private final Runnable lowSpaceCheck = this::CheckLowSpace;

    /**
     * While recording, every 10 s: on low space, recordings older than listDeleteOldesttime days
     * are deleted (chkDeleteOldestFile), the save location changes to the external card
     * (chkChangeStoreOnLowSpace), and the phone vibrates (chkVibrateOnLowSpace).
     */
    public void CheckLowSpace() {
        // One check pending at a time; the cycle ends when no recorder runs.
        mainHandler.removeCallbacks(lowSpaceCheck);
        if (mMediaRecorder == null) return;
        mainHandler.postDelayed(lowSpaceCheck, 10000);
        Cache$1 storage = new Cache$1(this, 4);
        Constants.FileSaveLocation location = storage.GetSaveLocation(true);
        // the KREAD folder of a file location; the MediaStore's and a removable folder's space is the external storage's
        boolean fileLocation = location != Constants.FileSaveLocation.Removable && location != Constants.FileSaveLocation.ExternalMediaStore;
        File folder = fileLocation ? storage.GetFolder(location, Environment.DIRECTORY_MOVIES) : Environment.getExternalStorageDirectory();
        // When the folder is missing, the external storage root is measured instead.
        if (new StatFs(folder.exists() ? folder.getPath() : Environment.getExternalStorageDirectory().getPath())
                .getAvailableBytes() >= LOW_SPACE_BYTES) return;
        AppendLogDebug("MainService::low space in " + folder);
        // Only file locations are listed; MediaStore and removable locations delete nothing.
        File[] files = fileLocation ? folder.listFiles() : null;
        if (prefs.getBoolean("chkDeleteOldestFile", false) && files != null) {
            // For example, 7 days is 604 800 000 ms before now.
            long before = System.currentTimeMillis() - IntPref("listDeleteOldesttime", 7) * 24L * 3600 * 1000;
            for (File file : files) {
                // Skips the file whose path equals recordingOutput.
                if (file.isFile() && file.lastModified() < before && !file.getAbsolutePath().equals(recordingOutput)) file.delete();
            }
        }
        if (prefs.getBoolean("chkChangeStoreOnLowSpace", false)) {
            prefs.edit().putBoolean("checkBoxSaveOnExternal", true).commit(); // "Change to External on low space"
        }
        if (prefs.getBoolean("chkVibrateOnLowSpace", false)) {
            getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public void PauseRecording() {
        // Only a plain recording pauses, not a detection recording.
        if (state != MainServiceState.Recording || mMediaRecorder == null) return;
        mMediaRecorder.pause();
        pausedAt = SystemClock.elapsedRealtime();
        state = MainServiceState.Recording_Pause;
    }

    public void ResumeRecording() {
        if (state != MainServiceState.Recording_Pause || mMediaRecorder == null) return;
        mMediaRecorder.resume();
        // For example, paused at 40 000 and resumed at 45 000 adds 5 000.
        pausedTotal += SystemClock.elapsedRealtime() - pausedAt;
        pausedAt = 0;
        state = MainServiceState.Recording;
    }

    /** Stops and releases the recorder; the file is complete after this. */
    public void StopRecorder() {
        // The space check is cancelled even when no recorder runs.
        mainHandler.removeCallbacks(lowSpaceCheck);
        if (mMediaRecorder == null) return;
        try {
            // stop throws when nothing was recorded; the recorder is released anyway.
            mMediaRecorder.stop();
        } catch (Exception ex) {
            AppendLogError("MainService::stop::" + ex);
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        try {
            if (outputDescriptor != null) outputDescriptor.close();
        } catch (Exception ex) {
            AppendLogError(ex.toString());
        }
        outputDescriptor = null;
        // Every finished file is queued, each split part included.
        if (recordingOutput != null) QueueDriveUpload(true, recordingOutput);
        // Camera1 goes back to the app for the preview.
        if (mCamera1 != null) mCamera1.lock();
        ServiceState = SERVICE_STATE_IDLE;
        // A split gives no end sound and leaves the torch as it is.
        if (!splitting) {
            RecordingFeedback(false);
            ApplyCamera1Flash();
        }
    }

    /** Ends every job, closes the camera and stops the service. */
    public void StopAndKill() {
        ServiceState = SERVICE_STATE_STOPPING;
        mainHandler.removeCallbacks(maxTimeReached);
        mainHandler.removeCallbacks(continuousSnapshot);
        StopDetection();
        StopRecorder();
        CloseCamera();
        state = MainServiceState.Stopped;
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    // ---- snapshots ----

    private void ReadSnapshotExtras(Intent intent) {
        // Missing extras mean off.
        snapshotHdr = intent.getBooleanExtra("swSnapshotHdr", false);
        snapshotOcr = intent.getBooleanExtra("swSnapshotOCR", false);
    }

    // the surfaces of a session: the given ones and, with Camera2, the picture reader
    private List<Surface> Surfaces(Surface... surfaces) {
        // A copy, because Arrays.asList cannot grow.
        List<Surface> all = new ArrayList<>(Arrays.asList(surfaces));
        if (mImageReader != null) all.add(mImageReader.getSurface());
        if (mFrameReader != null) all.add(mFrameReader.getSurface());
        return all;
    }

    // the preview session is up: a listening start has reached its running state
    private void SessionReady() {
        // Only the snapshot-listening start states move on; other states are left as they are.
        if (state == MainServiceState.Listening_Snapshot_Init
                || state == MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting) {
            state = MainServiceState.Listening_Snapshot;
            // The first continuous picture comes one interval after the session is ready.
            if (continuousSnapshots) mainHandler.postDelayed(continuousSnapshot, ContinuousInterval());
        }
    }

    /** The time between continuous pictures (ms, pref listContinuSnapshot). */
    public long ContinuousInterval() {
        // Stored as a string in ms; "5000" is 5 s.
        return Long.parseLong(prefs.getString("listContinuSnapshot", "5000"));
    }

    /** Listens for pictures: the preview runs, and with continuous on a picture is taken regularly. */
    public void StartSnapshotListening(boolean continuous) {
        continuousSnapshots = continuous;
        // Removed first, so a second start does not run two loops.
        mainHandler.removeCallbacks(continuousSnapshot);
        StartPreview(continuous ? MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting
                : MainServiceState.Listening_Snapshot_Init, SERVICE_STATE_LISTENING);
    }

    /** The picture size the managers stored for the camera. */
    public CameraPictureQualityItem SelectedPictureSize() {
        String key = cameraManager.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureListKey");
        return cameraManager.GetPictureProfileByID(Integer.parseInt(prefs.getString(key, "0")), cameraManager.camID);
    }

    /** The stills of a picture (listprefBurst). */
    public int Burst() {
        return IntPref("listprefBurst", 1);
    }

    /** The JPEG quality of pictures (listprefJpegQuality). */
    public int JpegQuality() {
        return IntPref("listprefJpegQuality", 90);
    }

    /** Takes a picture, a burst of the Snapshot settings' stills. */
    public void TakeSnapshot() {
        TakeSnapshot(Burst());
    }

    /** Takes count stills with the open camera (opening it first if needed). */
    @SuppressLint("MissingPermission")
    public void TakeSnapshot(int count) {
        // With no camera, the open's callback starts the preview and calls again.
        if (mCamera1 == null && mCameraDevice == null) {
            OpenCamera(() -> {
                StartPreviewNew();
                TakeSnapshot(count);
            });
            return;
        }
        try {
            if (mCamera1 != null) {
                Camera.Parameters params = mCamera1.getParameters();
                params.setJpegQuality(JpegQuality());
                mCamera1.setParameters(params);
                // Camera1 bursts one still at a time: the next is taken only after this one is
                // saved and the preview restarted, since takePicture stops the preview.
                mCamera1.takePicture(null, null, (data, camera) -> {
                    SaveSnapshot(data);
                    camera.startPreview();
                    if (count > 1) TakeSnapshot(count - 1);
                });
                return;
            }
            // The recording session is preferred, so pictures can be taken while recording.
            CameraCaptureSession session = mRecordingSession != null ? mRecordingSession : mPreviewSession;
            if ((session == null && mExtensionSession == null) || mImageReader == null) {
                AppendLogError("MainService::TakeSnapshot: no session yet");
                return;
            }
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            // With no stored picture autofocus, focus is left as the still template sets it.
            if (!selectedAutoFocusForSnapshotting.isEmpty()) {
                cameraManager.ChooseFocusMode(builder, Integer.parseInt(selectedAutoFocusForSnapshotting));
            }
            int[] scenes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
            // HDR only when the camera lists the HDR scene.
            if (snapshotHdr && Trace.IsArrayContains(scenes, CameraCharacteristics.CONTROL_SCENE_MODE_HDR)) {
                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
                builder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_HDR);
            }
            builder.set(CaptureRequest.JPEG_ORIENTATION, OrientationDegrees());
            // JPEG_QUALITY takes a byte; for example, 90.
            builder.set(CaptureRequest.JPEG_QUALITY, (byte) JpegQuality());
            lastStillRequest = builder.build();
            if (session != null && count > 1) {
                // A burst is count identical requests.
                session.captureBurst(java.util.Collections.nCopies(count, lastStillRequest), null, mBackgroundHandler);
            } else if (session != null) {
                session.capture(lastStillRequest, null, mBackgroundHandler);
            } else {
                // The extension session takes one still, whatever count is.
                mExtensionSession.capture(lastStillRequest, mBackgroundHandler::post,
                        new CameraExtensionSession.ExtensionCaptureCallback() { });
            }
        } catch (Exception ex) {
            AppendLogError("MainService::TakeSnapshot::" + ex);
        }
    }

    /** The last still-capture request sent to the camera. */
    public CaptureRequest lastStillRequest;

    /** A picture the camera delivered: its JPEG bytes are saved. */
    public void OnImageAvailable(Image image) {
        if (image == null) return;
        try {
            // A JPEG image has one plane.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            SaveSnapshot(jpeg);
        } finally {
            // Always closed, so the reader's buffers free up for the next picture.
            image.close();
        }
    }

    /** A picture of a motion that starts a recording once it is saved (chkmotionsaveimagebeforerecording). */
    public boolean recordAfterPicture;

    /**
     * Saves a JPEG picture in the save location, as a JPEG or PNG file (listImageType); with OCR
     * on, looks for text in it, and keeps the picture only when chkoOcrAlsoSave says so.
     */
    public void SaveSnapshot(byte[] jpeg) {
        try {
            // With OCR on, the picture is saved only with chkoOcrAlsoSave.
            if (!snapshotOcr || prefs.getBoolean("chkoOcrAlsoSave", false)) {
                boolean png = prefs.getString("listImageType", "JPEG").equals("PNG");
                Object output = NewOutput(false, NewFileName(png ? "png" : "jpg"));
                try (OutputStream out = output instanceof File ? new FileOutputStream((File) output)
                        : getContentResolver().openOutputStream((Uri) output)) {
                    if (png) {
                        // PNG is decoded from the JPEG and recompressed; PNG ignores the quality
                        // of 100.
                        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else {
                        out.write(jpeg);
                    }
                }
                lastSnapshot = output.toString();
                QueueDriveUpload(false, lastSnapshot);
                AppendLogDebug("MainService::picture saved to " + lastSnapshot);
            }
            if (prefs.getBoolean("chkVibrateOnImageCapture", false)) {
                getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            // Cleared before recording starts, so each flagged picture starts one recording. This
            // runs even when OCR kept the picture from being saved.
            if (recordAfterPicture) {
                recordAfterPicture = false;
                StartRecording(MainServiceState.Recording_Motion_Detection);
            }
            if (snapshotOcr) {
                // Decoded again for OCR; a picture that cannot be decoded skips OCR.
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (bitmap != null) RecognizeText(bitmap);
            }
        } catch (Exception ex) {
            AppendLogError("MainService::SaveSnapshot::" + ex);
        }
    }

    /** Looks for text in a picture and draws what it finds on the main screen's overlay. */
    public void RecognizeText(Bitmap bitmap) {
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                .process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(text -> {
                    lastText = text;
                    // On by default; empty text is not read.
                    if (prefs.getBoolean("chkocrTTS", true) && !text.getText().isEmpty()) Speak(text.getText());
                    if (mGraphicOverlay != null) {
                        mGraphicOverlay.clear();
                        mGraphicOverlay.setImageSourceInfo(bitmap.getWidth(), bitmap.getHeight(), false);
                        mGraphicOverlay.add(new TextGraphic(mGraphicOverlay, text));
                    }
                })
                .addOnFailureListener(e -> AppendLogError("MainService::OCR::" + e));
    }

    /** Reads the text found aloud; chkoMute reads it at no volume. */
    public TextToSpeech textToSpeech;

    public void Speak(String words) {
        Bundle params = new Bundle();
        // Volume 0 keeps speaking silent, but the utterance still runs.
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, prefs.getBoolean("chkoMute", false) ? 0f : 1f);
        if (textToSpeech != null) {
            // QUEUE_FLUSH drops anything not yet spoken.
            textToSpeech.speak(words, TextToSpeech.QUEUE_FLUSH, params, "ocr");
            return;
        }
        // The first call makes the engine and speaks once it is ready.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) textToSpeech.speak(words, TextToSpeech.QUEUE_FLUSH, params, "ocr");
        });
    }

    // ---- filter camera ----

    /** The filter camera screen's drawing surface, handed over when that screen binds. */
    public RecordableSurfaceView mRecordableSurfaceView;

    /**
     * The camera shaders for the filter types of the filter camera's list, matched
     * by name; a type without one of its own shows the camera as it is.
     */
    public static GlFilter FilterForType(int type) {
        switch (type) {
            case 1: // Exposure
            case 16: // HDR
                return new GlSepiaFilter(5);
            case 2: // Sepia
                return new GlSepiaFilter(9);
            case 3: // Black & White
                return new GlSepiaFilter(2);
            case 5: // Gamma
            case 18: // Gamma Green
                return new GlSepiaFilter(4);
            case 17: // Vintage
                return new GlSepiaFilter(11);
            case 20: // Manga
                return new GlSepiaFilter(12);
            case 21: // Warm
                return new GlSepiaFilter(13);
            case 22: // Pop
                return new GlSepiaFilter(10);
            case 23: // Van
                return new GlSepiaFilter(6);
            case 24: // Monet
                return new GlSepiaFilter(7);
            case 25: // Poster
                return new GlSepiaFilter(8);
            default:
                // Types without a case of their own, 0 among them, get this filter.
                return new GlOESCatFilter(0);
        }
    }

    /**
     * Gives the renderer the shaders of the filter type stored by the filter camera screen, at the
     * strength of its seekbar (0..1 stored, 0..3 in the shaders, so the default 0.35 is about 1).
     * With restart, a change to or from the dual wide filter (11) rebuilds the camera session.
     */
    public void SetShaderAndVertexCode(boolean restart) {
        if (mVideoRenderer == null) mVideoRenderer = new VideoRenderer();
        int type = prefs.getInt("selectedFilterType", 0);
        // For example, 0.35 × 3 = 1.05.
        mVideoRenderer.SetFilter(FilterForType(type), prefs.getFloat("opengl_progress", 0.35f) * 3f);
        VideoFragment camera = VideoFragment.__instance;
        // Acts only when the type changed.
        if (camera != null && camera.mSelectedFilter != type) {
            // Type 11 needs another camera session, so only changes to or from it restart.
            boolean sessionChanges = camera.mSelectedFilter == 11 || type == 11;
            camera.mSelectedFilter = type;
            if (restart && sessionChanges) camera.StartPreview();
        }
    }

    /** The filter camera: the camera drawn through the chosen filter on the screen's surface. */
    public void StartFilterPreview() {
        StopDetection();
        StopRecorder();
        // The service's camera closes; the filter camera opens its own.
        CloseCamera();
        state = MainServiceState.PreviewService_Init;
        ServiceState = SERVICE_STATE_PREVIEW;
        cameraManager = IsCamera2() ? new BVRCamera2APIManager(this) : new BVRCamera1APIManager(this);
        cameraManager.ReloadCameraFirstTime(false);
        SetShaderAndVertexCode(false);
        // The renderer's pictures are saved like the camera's.
        mVideoRenderer.onPicture = this::SaveSnapshot;
        // One static instance, reused across starts.
        if (VideoFragment.__instance == null) VideoFragment.__instance = new VideoFragment();
        VideoFragment camera = VideoFragment.__instance;
        camera.mContext = this;
        camera.mBackgroundHandler = mBackgroundHandler;
        camera.mVideoRenderer = mVideoRenderer;
        camera.mSelectedFilter = prefs.getInt("selectedFilterType", 0);
        mVideoRenderer.onVideoRendererListener = new PointerIconCompat(camera, 24);
        // When the screen is already bound its surface is attached now; otherwise it is attached
        // when the screen binds.
        if (mRecordableSurfaceView != null) AttachFilterSurface(mRecordableSurfaceView);
    }

    /** The renderer draws on this surface; once it has a texture, the camera opens onto it. */
    public void AttachFilterSurface(RecordableSurfaceView surfaceView) {
        mRecordableSurfaceView = surfaceView;
        // The surface is kept even before the renderer exists, so StartFilterPreview attaches it
        // later.
        if (mVideoRenderer == null || VideoFragment.__instance == null) return;
        VideoFragment.__instance.mRecordableSurfaceView = surfaceView;
        surfaceView.setRendererCallbacks(mVideoRenderer);
    }

    /** Starts or stops recording what the filter camera draws. */
    public void ClickToggleRecordingFilter() {
        if (state == MainServiceState.Recording || state == MainServiceState.Recording_Pause) {
            // The surface stops writing before the recorder stops.
            if (mRecordableSurfaceView != null) mRecordableSurfaceView.stopRecording();
            StopRecorder();
            state = MainServiceState.PreviewService_Init;
            ServiceState = SERVICE_STATE_PREVIEW;
            return;
        }
        if (mMediaRecorder != null) return;
        recordingState = MainServiceState.Recording;
        try {
            mMediaRecorder = NewRecorder(true);
            CameraQualityItem quality = SelectedQuality();
            if (mRecordableSurfaceView != null) mRecordableSurfaceView.startRecording(mMediaRecorder.getSurface(),
                    quality == null ? 1920 : quality.Width, quality == null ? 1080 : quality.Height);
            RecorderStarted();
        } catch (Exception ex) {
            RecordingFailed(ex);
        }
    }

    // ---- pictures ----

    public void LoadBitmapToGlide(Bitmap bitmap) {
        if (imgSnapshot != null) Glide.with(getApplicationContext()).load(bitmap).into(imgSnapshot);
    }

    // ---- motion detection ----

    /** Phone movement within this time before a motion makes the motion count as the phone's. */
    public static final long PHONE_MOVEMENT_WINDOW_MS = 2000;
    public ImageReader mFrameReader;
    public MovementDetector movementDetector;
    /** When the countdown before detection ends. */
    public long detectionStartsAt;
    /**
     * -1 means no motion yet.
     */
    public long lastMotionAt = -1;
    public long lastPhoneMovementAt = -1;
    /** When a motion recording ends, unless more motion comes. */
    public long motionRecordingUntil;
    /** The motion marks of the last motion, for the preview. */
    public Bitmap motionOverlay;
    /** The motions acted on since detection started. */
    public int motionEvents;
    private final Runnable detectionTick = new Runnable() {
        @Override
        public void run() {
            DetectionTick();
            // Every 250 ms. StopDetection removes it; each start removes and posts it again.
            mainHandler.postDelayed(this, 250);
        }
    };

    /** Builds the motion detector from the motion settings. */
    public void InitDetector() {
        MotionDetectionAlgorithm[] algorithms = MotionDetectionAlgorithm.values();
        int index = Integer.parseInt(prefs.getString("settings_motion_algorithm", "0"));
        // The index is clamped; for example, 99 gives the last algorithm.
        MotionDetectionAlgorithm algorithm = algorithms[Math.max(0, Math.min(index, algorithms.length - 1))];
        motionDetection = new MotionDetectionOptimized(
                prefs.getInt("settings_motionSensetivity", 15000), algorithm,
                prefs.getBoolean("chkmotiondrawOnMotion", true),
                Integer.parseInt(prefs.getString("settings_connectedobjects", "4")),
                Integer.parseInt(prefs.getString("settings_motion_fastrecovery", "2")),
                Integer.parseInt(prefs.getString("listMotionPixelThreashold", "0")),
                prefs.getBoolean("chkmotiondrawonimage", false));
    }

    /** The one-time detection setup of the detection mode (listOpenCVDetectionMode). */
    public void InitOnce() {
        // Does nothing after the first call, while InitOnceInitialize stays true.
        if (InitOnceInitialize) return;
        InitOnceInitialize = true;
        InitDetector();
    }

    /** The time between motion actions, and the length of a motion recording (ms). */
    public long MotionTimeout() {
        return Long.parseLong(prefs.getString("listMotionTimeout", "1000"));
    }

    /** Starts detection: the camera's frames go to the detector after the countdown. */
    @SuppressLint("MissingPermission")
    public void StartMotionDetection() {
        InitDetector();
        InitOnce();
        motionEvents = 0;
        lastMotionAt = -1;
        // For example, 5000 means detection starts 5 s from now.
        detectionStartsAt = SystemClock.elapsedRealtime()
                + Long.parseLong(prefs.getString("settings_motion_time_before_starting", "5000"));
        state = MainServiceState.MotionDetection_Init;
        ServiceState = SERVICE_STATE_LISTENING;
        // One movement detector is kept across starts until StopDetection.
        if (movementDetector == null) {
            movementDetector = new MovementDetector(this);
            movementDetector.mListeners.add(this);
            if (movementDetector.accelerometer != null) {
                movementDetector.sensorMan.registerListener(movementDetector, movementDetector.accelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        if (prefs.getBoolean("chkmotionProximity", false)) {
            SensorManager sensors = getSystemService(SensorManager.class);
            Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximity != null) {
                proximityListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // A reading below the maximum range counts as near.
                        OnProximity(event.values[0] < proximity.getMaximumRange());
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensors.registerListener(proximityListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        if (mCameraDevice != null || mCamera1 != null) {
            // The preview is rebuilt so that it includes the frame reader.
            if (mPreviewSession != null) mPreviewSession.close();
            DetectionPreview();
        } else {
            OpenCamera(this::DetectionPreview);
        }
        // Removed before posting, so only one tick loop runs.
        mainHandler.removeCallbacks(detectionTick);
        mainHandler.post(detectionTick);
        if (prefs.getBoolean("chkaudiodetectionenabled", false)) StartSoundMeter();
    }

    /**
     * The preview of detection: on Camera2 its frames also go to a YUV reader, of the chosen motion
     * size, or with chktestmotionautoselectres / chkmotionmaxresolutionimage of the size the
     * camera's sizes suggest (high resolution with the latter).
     */
    public void DetectionPreview() {
        // Camera1 feeds frames through its preview callback instead. The reader is made once per
        // detection.
        if (IsCamera2() && mFrameReader == null) {
            CameraPictureQualityItem size = cameraManager.GetPictureProfileByID(Integer.parseInt(prefs.getString(
                    cameraManager.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureMotionListKey"), "0")), cameraManager.camID);
            // 640 × 480 when no size is stored.
            int width = size == null ? 640 : size.Width, height = size == null ? 480 : size.Height;
            boolean high = prefs.getBoolean("chkmotionmaxresolutionimage", false);
            if (high || prefs.getBoolean("chktestmotionautoselectres", false)) {
                android.util.Size best = BVRCamera2APIManager.GetBestImageSizeCameraForMotion(characteristics, ImageFormat.YUV_420_888, high);
                width = best.getWidth();
                height = best.getHeight();
            }
            // Two buffers. acquireLatestImage drops older frames, so the detector gets the newest
            // one.
            mFrameReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
            mFrameReader.setOnImageAvailableListener(reader -> OnFrame(reader.acquireLatestImage()), mBackgroundHandler);
        }
        StartPreviewNew();
    }

    /** The proximity sensor's reading: near or far (listProximity) counts as motion. */
    public SensorEventListener proximityListener;

    public void OnProximity(boolean near) {
        // "0" makes near count as motion; other values make far count. It counts only during
        // detection or a motion recording.
        if (near == prefs.getString("listProximity", "0").equals("0")
                && (state == MainServiceState.MotionDetection || state == MainServiceState.Recording_Motion_Detection)) {
            OnMotion();
        }
    }

    /** When detection last switched to the next camera (chk360detectionenabled). */
    public long lastCameraSwitchAt;
    /** When the current motion recording started. */
    public long motionRecordingStarted;

    /** The time a motion recording goes on after the last motion (listMotioncamera2stopafterlastmotion). */
    public long StopAfterLastMotion() {
        return IntPref("listMotioncamera2stopafterlastmotion", 60000);
    }

    /**
     * The countdown's end, a motion recording's end (after the last motion with
     * chkmotionwhilevideorecording, or at the maximum length listMotionprefMaxtime), and with 360
     * detection the switch to the next camera.
     */
    public void DetectionTick() {
        long now = SystemClock.elapsedRealtime();
        // The countdown is over and detection begins.
        if (state == MainServiceState.MotionDetection_Init && now >= detectionStartsAt) {
            state = MainServiceState.MotionDetection;
            motionDetection.IsSetMovement();
            lastCameraSwitchAt = now;
        }
        // With 360 detection, the camera switches every listprefSwitchCameratime ms, 60000 by
        // default.
        if (state == MainServiceState.MotionDetection && prefs.getBoolean("chk360detectionenabled", false)
                && now - lastCameraSwitchAt >= IntPref("listprefSwitchCameratime", 60000)) {
            lastCameraSwitchAt = now;
            // The new id is committed before the camera reopens.
            prefs.edit().putString("listprefCamera", String.valueOf(cameraManager.FlingUpCamera(camFromRef))).commit();
            CloseCamera();
            OpenCamera(this::DetectionPreview);
            motionDetection.IsSetMovement();
        }
        // A motion recording ends at the idle time (when that setting is on) or at its maximum
        // length; for example, 300000 ends it 5 minutes after it started.
        if (state == MainServiceState.Recording_Motion_Detection && mMediaRecorder != null
                && ((prefs.getBoolean("chkmotionwhilevideorecording", false) && now >= motionRecordingUntil)
                || now >= motionRecordingStarted + IntPref("listMotionprefMaxtime", 300000))) {
            StopRecorder();
            state = MainServiceState.MotionDetection;
            ServiceState = SERVICE_STATE_LISTENING;
            // The preview is rebuilt because the recording session replaced it.
            StartPreviewNew();
        }
        // An audio recording ends at motionRecordingUntil, then the meter takes the microphone
        // back.
        if (state == MainServiceState.AudioSensor && mMediaRecorder != null && now >= motionRecordingUntil) {
            StopRecorder();
            StartSoundMeter();
        }
        // Polled every tick; getMaxAmplitude gives the peak since the previous call.
        if (soundMeter != null && soundMeter.mRecorder != null) OnSoundLevel(soundMeter.mRecorder.getMaxAmplitude());
    }

    /** A YUV frame from the camera: its luma plane goes to the detector. */
    public void OnFrame(Image image) {
        if (image == null) return;
        try {
            Image.Plane luma = image.getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer();
            int width = image.getWidth();
            int height = image.getHeight();
            // Copied row by row because a row stride can exceed the width. For example, width 640
            // and stride 704 skip 64 bytes per row.
            byte[] data = new byte[width * height];
            int rowStride = luma.getRowStride();
            for (int row = 0; row < height; row++) {
                buffer.position(row * rowStride);
                buffer.get(data, row * width, width);
            }
            OnFrame(width, height, data);
        } finally {
            image.close();
        }
    }

    /** A frame (its first width*height bytes are the luma): motion in it is acted on. */
    public void OnFrame(int width, int height, byte[] frame) {
        // Frames during the countdown or in other states are ignored.
        if (motionDetection == null || (state != MainServiceState.MotionDetection
                && state != MainServiceState.Recording_Motion_Detection)) {
            return;
        }
        motionDetection.consume(width, height, frame);
        if (motionDetection.process()) OnMotion();
    }

    /** What the motion settings say to do on motion. */
    public void OnMotion() {
        long now = SystemClock.elapsedRealtime();
        // Motion within 2 s of phone movement is not counted, unless the bypass setting is on.
        if (!prefs.getBoolean("chkmotionbypassacc", false) && lastPhoneMovementAt >= 0
                && now - lastPhoneMovementAt < PHONE_MOVEMENT_WINDOW_MS) {
            // the phone moved, not the scene: start again from this frame
            motionDetection.IsSetMovement();
            return;
        }
        long timeout = MotionTimeout();
        if (state == MainServiceState.Recording_Motion_Detection && prefs.getBoolean("chkmotionwhilevideorecording", false)) {
            // Each motion pushes the recording's end further. This happens before the timeout
            // check, so motions the timeout ignores still extend it.
            motionRecordingUntil = now + StopAfterLastMotion();
        }
        // For example, with a 1000 ms timeout, motions at 5 000 and 5 600 act only once.
        if (lastMotionAt >= 0 && now - lastMotionAt < timeout) return;
        lastMotionAt = now;
        motionEvents++;
        AppendLogDebug("MainService::motion " + motionDetection.TextToDisplay);
        if (prefs.getBoolean("chkmotiondrawOnMotion", true)) motionOverlay = motionDetection.bmp;
        if (prefs.getBoolean("chkmotionimageburst", false)) {
            // A burst takes priority over a single picture.
            TakeSnapshot(Burst());
        } else if (prefs.getBoolean("chkmotionimagecapture", true)) {
            // The marked frame is saved as the picture instead of a new capture.
            if (prefs.getBoolean("chkmotiondrawonimage", false) && motionDetection.bmpColor != null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                motionDetection.bmpColor.compress(Bitmap.CompressFormat.JPEG, JpegQuality(), jpeg);
                SaveSnapshot(jpeg.toByteArray());
            } else {
                TakeSnapshot(1);
            }
        }
        // Starts only from plain detection, not while a motion recording already runs.
        if (prefs.getBoolean("chkmotionrecordvideo", false) && state == MainServiceState.MotionDetection) {
            motionRecordingUntil = now + StopAfterLastMotion();
            motionRecordingStarted = now;
            if (prefs.getBoolean("chkmotionsaveimagebeforerecording", false)) {
                // a picture first; the recording starts once it is saved
                recordAfterPicture = true;
                TakeSnapshot(1);
            } else {
                StartRecording(MainServiceState.Recording_Motion_Detection);
            }
        }
        PlayAlertSound();
        if (prefs.getBoolean("chkmotionvibrate", false)) {
            getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /** Plays the alert sound of the settings (a raw sound by name; "none" plays nothing). */
    public void PlayAlertSound() {
        PlaySound("settings_alertsounds");
    }

    /** Plays the raw sound that a sound setting names. */
    public void PlaySound(String key) {
        String sound = prefs.getString(key, "none");
        if (sound.equals("none")) return;
        // The sound is looked up by name; 0 means no such raw resource.
        int resid = getResources().getIdentifier(sound, "raw", getPackageName());
        if (resid == 0) return;
        MediaPlayer player = MediaPlayer.create(this, resid);
        if (player == null) return;
        // The player is released when it finishes.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    @Override
    public void onMovement(float acceleration) {
        lastPhoneMovementAt = SystemClock.elapsedRealtime();
    }

    public void StopDetection() {
        mainHandler.removeCallbacks(detectionTick);
        if (proximityListener != null) getSystemService(SensorManager.class).unregisterListener(proximityListener);
        proximityListener = null;
        motionOverlay = null;
        if (mFrameReader != null) mFrameReader.close();
        mFrameReader = null;
        StopSoundMeter();
        if (movementDetector != null) {
            movementDetector.sensorMan.unregisterListener(movementDetector);
            movementDetector = null;
        }
    }

    // ---- audio sensor ----

    public SoundMeter soundMeter;
    /** The sound level of the last measure (MediaRecorder's max amplitude). */
    public int lastSoundLevel;

    /** The level above which a sound starts a recording (settings_audio_sensor_threshold). */
    public int SoundThreshold() {
        return Integer.parseInt(prefs.getString("settings_audio_sensor_threshold", "10000"));
    }

    /** Listens to the microphone; a sound over the threshold starts a recording. */
    public void StartAudioSensor() {
        // lastMotionAt also throttles this mode's pictures.
        lastMotionAt = -1;
        state = MainServiceState.AudioSensor;
        ServiceState = SERVICE_STATE_LISTENING;
        StartSoundMeter();
        mainHandler.removeCallbacks(detectionTick);
        mainHandler.post(detectionTick);
    }

    private void StartSoundMeter() {
        // One meter at a time.
        if (soundMeter != null) return;
        soundMeter = new SoundMeter();
        try {
            MediaRecorder meter = new MediaRecorder(this);
            meter.setAudioSource(MediaRecorder.AudioSource.MIC);
            meter.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            meter.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Records into a cache file that each start overwrites; only its amplitude is used.
            meter.setOutputFile(new File(getCacheDir(), "soundmeter.3gp").getAbsolutePath());
            meter.prepare();
            meter.start();
            // After a failure the SoundMeter stays without a recorder, so ticks read nothing and
            // no retry happens until StopSoundMeter.
            soundMeter.mRecorder = meter;
        } catch (Exception ex) {
            AppendLogError("MainService::SoundMeter::" + ex);
        }
    }

    private void StopSoundMeter() {
        if (soundMeter == null) return;
        if (soundMeter.mRecorder != null) {
            try {
                soundMeter.mRecorder.stop();
            } catch (Exception ex) {
                AppendLogError(ex.toString());
            }
            soundMeter.mRecorder.release();
        }
        soundMeter = null;
    }

    /** A measured sound level: over the threshold it counts as an event. */
    public void OnSoundLevel(int level) {
        lastSoundLevel = level;
        // A level equal to the threshold is not an event.
        if (level <= SoundThreshold()) return;
        long now = SystemClock.elapsedRealtime();
        if (state == MainServiceState.AudioSensor && mMediaRecorder == null
                && prefs.getBoolean("chkaudiosensorvideoondetection", true)) {
            // the microphone goes to the recording, of listAudioDetectionprefMaxtime
            StopSoundMeter();
            // For example, 60000 lets DetectionTick end the recording a minute later.
            motionRecordingUntil = now + IntPref("listAudioDetectionprefMaxtime", 60000);
            // The state stays AudioSensor while recording.
            StartRecording(MainServiceState.AudioSensor);
        } else if (state == MainServiceState.AudioSensor && mMediaRecorder == null) {
            // pictures instead, one a listMotionTimeout
            if (lastMotionAt >= 0 && now - lastMotionAt < MotionTimeout()) return;
            lastMotionAt = now;
            TakeSnapshot();
        } else if (state == MainServiceState.MotionDetection || state == MainServiceState.Recording_Motion_Detection) {
            OnMotion();
        }
    }

    // ---- Drive ----

    /** Uploads waiting for their turn in the Drive queue. */
    public final List<Intent> pendingUploads = new ArrayList<>();
    private final Runnable uploadTick = this::SendNextUpload;

    /**
     * Hands the next waiting upload to the queue, one every listDriveUploadInterval ms, and with
     * checkBoxBackupGoogleOnlyWifi only on Wi-Fi; after an upload, old Drive files go when
     * settings_delete_action says so.
     */
    public void SendNextUpload() {
        // One tick pending at a time.
        mainHandler.removeCallbacks(uploadTick);
        if (pendingUploads.isEmpty()) return;
        // Off Wi-Fi the item waits, and the tick tries again after the interval.
        if (!prefs.getBoolean("checkBoxBackupGoogleOnlyWifi", false) || OnWifi()) {
            JobService.enqueueWork(this, pendingUploads.remove(0));
            if (prefs.getString("settings_delete_action", "0").equals("1") && JobService.mDriveService != null) {
                new MyServiceDriveAsyncTask(new DriveServiceHelper(JobService.mDriveService), null).execute(
                        Constants.DriveDeleteFileTypeEnum.values()[IntPref("settings_delete_action_whatToDelete", 1)]);
            }
        }
        if (!pendingUploads.isEmpty()) mainHandler.postDelayed(uploadTick, IntPref("listDriveUploadInterval", 5000));
    }

    public boolean OnWifi() {
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return network != null && network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Queues a Drive upload of a saved file when the Drive settings back that kind of file up. */
    public void QueueDriveUpload(boolean video, String output) {
        if (!prefs.getBoolean(video ? "checkBoxBackupGoogleDriveVideos" : "checkBoxBackupGoogleDriveImages", false)) return;
        // A "content:" prefix selects the uri actions.
        boolean uri = output.startsWith("content:");
        Intent work = new Intent(video ? (uri ? "action.UPLOAD_VIDEO_URI" : "action.UPLOAD_VIDEO")
                : (uri ? "action.UPLOAD_DATA_URI" : "action.UPLOAD_DATA"))
                .putExtra("FileShortName", output)
                .putExtra("cameraLabel", prefs.getString("settings_drive_camera", "0"))
                .putExtra("GoogledriveResize", Integer.parseInt(prefs.getString("settings_drive_resize", "1")))
                .putExtra("GoogledriveImageResize", !prefs.getString("settings_drive_resize", "1").equals("1"))
                .putExtra("receiver", DriveResults());
        pendingUploads.add(work);
        // The tick is started only when the list goes from empty to one; later items are taken by
        // the running tick.
        if (pendingUploads.size() == 1) mainHandler.post(uploadTick);
    }

    /** The upload notices the Drive settings ask for, shown as toasts. */
    private ServiceResultReceiver DriveResults() {
        ServiceResultReceiver results = new ServiceResultReceiver(mainHandler);
        results.mReceiver = new ServiceResultReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Notices without "data" are not shown.
                if (resultData != null && resultData.getString("data") != null) ToastMeShort(resultData.getString("data"));
            }
        };
        return results;
    }

    /**
     * Deletes the signed-in account's Drive files of a kind (pictures, videos or both) made before
     * the settings' age (settings_delete_interval, days), and toasts how many went.
     */
    public static class MyServiceDriveAsyncTask extends AsyncTask<Constants.DriveDeleteFileTypeEnum, Void, Integer> {
        private final DriveServiceHelper helper;
        private final DrivePreferencesFragment screen;

        public MyServiceDriveAsyncTask(DrivePreferencesFragment screen) {
            this(screen.mDriveServiceHelper, screen);
        }

        /** With no screen (the upload queue's delete), nothing is shown. */
        public MyServiceDriveAsyncTask(DriveServiceHelper helper, DrivePreferencesFragment screen) {
            this.helper = helper;
            this.screen = screen;
        }

        @Override
        protected Integer doInBackground(Constants.DriveDeleteFileTypeEnum... types) {
            // 7 days by default.
            int days = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(helper.mContext).getString("settings_delete_interval", "7"));
            SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A quoted UTC time for the Drive query; for example, the current time minus 7 days.
            String before = "'" + rfc3339.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000)) + "'";
            List<String> mimeTypes = new ArrayList<>();
            // Only types[0] counts. Video deletes only mp4, Image only jpeg, and other types both.
            if (types[0] != Constants.DriveDeleteFileTypeEnum.Video) mimeTypes.add("'image/jpeg'");
            if (types[0] != Constants.DriveDeleteFileTypeEnum.Image) mimeTypes.add("'video/mp4'");
            int deleted = 0;
            for (String mimeType : mimeTypes) {
                List<com.google.api.services.drive.model.File> files = helper.ListAllDriveImageFiles(mimeType, before);
                if (files == null) continue;
                for (com.google.api.services.drive.model.File file : files) {
                    try {
                        // A failed delete is logged and the loop goes on; only successful deletes
                        // are counted.
                        helper.mDriveService.files().delete(file.getId()).execute();
                        deleted++;
                    } catch (Exception e) {
                        Log.e("talkitloudTAG", "MainService::Drive delete::" + e);
                    }
                }
            }
            return deleted;
        }

        @Override
        protected void onPostExecute(Integer deleted) {
            // With no screen, no toast.
            if (screen != null) screen.ToastMe(screen.getString(R.string.pref_drive_deleted) + deleted);
        }
    }

    // ---- premium ----

    /**
     * True for a buyer of the premium product or subscription, and during the 6-hour trial that
     * starts at the first call.
     */
    public boolean EligableForPremiumContentBaby() {
        // Buyers always pass.
        if (prefs.getBoolean("Is_ExSUB", false) || prefs.getBoolean("Is_ExPrime", false)) return true;
        long firstActivation = prefs.getLong("FirstActivationTimeBaby", 0L);
        if (firstActivation == 0) {
            firstActivation = SystemClock.elapsedRealtime();
            prefs.edit().putLong("FirstActivationTimeBaby", firstActivation).commit();
        }
        // 1000 × 60 × 6 × 60 = 21 600 000 ms, six hours; the product fits an int.
        if (SystemClock.elapsedRealtime() - firstActivation >= 1000 * 60 * 6 * 60) {
            ToastMeShort("Premium features are only available for 6 hours");
            return false;
        }
        return true;
    }

    // ---- log and toasts ----

    public void AppendLogDebug(String msg) {
        Log.d("talkitloudTAG", msg);
    }

    public void AppendLogError(String msg) {
        Log.e("talkitloudTAG", msg);
    }

    public void ToastMeShort(String msg) {
        // Posted to the main thread, so it can be called from any thread.
        new Handler(getMainLooper()).post(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }
}
