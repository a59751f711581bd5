/*
 * Runs the camera screen as a client of MainService. The record, motion detection, snapshot and
 * audio sensor buttons check permissions through EasyPermissions, send an action intent to
 * MainService and then bind to it through mServiceConnection. The zzb_2 value of mainServiceState
 * is read as a MainServiceTimeStampEnum.MainServiceState, and it decides whether a button click
 * starts a mode or returns to preview. Options menu items open choice dialogs or show seekbar
 * panels. These write SharedPreferences and act on the bound service's camera characteristics,
 * capture builder and sessions. onCreate builds the preferences and the state, onViewCreated wires
 * the views, onStart binds or starts preview, and onStop can stop the service before it unbinds
 * and resets the buttons.
 */
package com.selvitro.talkitloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraExtensionCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.tracing.Trace;
import pub.devrel.easypermissions.EasyPermissions;
import androidx.work.Worker$2;

import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.Camera.AutoFitTextureView;
import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;
import com.selvitro.talkitloud.Camera.CameraAutofocusItem;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;
import com.selvitro.talkitloud.ML.GraphicOverlay;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.TuplesKt;

import okhttp3.Cache$1;
import pub.devrel.easypermissions.PermissionRequest;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CameraMainServiceFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Click handlers cast zzb_2 to MainServiceState and branch on it. onCreate and onStop replace
     * the whole object with a new zzh, so any reference held by other code goes stale after a
     * stop.
     */
    public zzh mainServiceState;

    /**
     * Assigned in onViewCreated from R.id.bottom_nav. Null until the view exists.
     */
    public BottomNavigationView bottomNavigationView = null;

    /**
     * Assigned in onCreate and re-created lazily in
     * PreviewServiceFragmentBigButtonStartWithPermission if still null. Every mode switch and menu
     * dialog reads and writes through it.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * Loaded in onStart by parsing the string preference listOpenCVDetectionMode. It is the
     * preselected row of the detection mode dialog. SetMotionDetectionMode also uses it: values 5
     * to 12 keep the sensitivity panel hidden.
     */
    public int opencvdetectionmode = 0;

    /**
     * btnPause and btnSwitchCamera get ButtonClickListener instances with codes 2 and 8 in
     * onViewCreated.
     */
    public ImageButton btnPause, btnSwitchCamera;

    /**
     * Rebuilt each time the extensions dialog opens. Entry i holds the extension value for dialog
     * row i, and row 0 ("None") maps to -1.
     */
    public ArrayList<Integer> listKeysKeys = null;

    /**
     * IsShowFlashIcon comes from chkFlashOnRecordingFragment in onStart. IsUpdatingPreviewGUI is
     * set to true at the start of each mode switch or panel toggle and back to false when it
     * finishes.
     */
    public boolean IsShowFlashIcon = false, IsUpdatingPreviewGUI = false;
    public ImageButton btnFlashLight;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. onStop removes updateTask from it.
     */
    public final Handler handler = new Handler();


    //Seekbars
    public SeekBar seekBarExposure, seekBarZoom, seekBarMotion;

    //Textviews for seekbar labels and values
    public TextView txtMotion, txtOpticalZoom, txtMotionDetection = null;

    //Layout containing seekbar and plus/minus buttons
    public View ExposureContainer, AudioDetectionContainer, ManualExposureContainer, ISOContainer, ZoomContainer, SensetivityContainer;

    //Top bar buttons
    public ImageButton SnapButton;
    /**
     * Each of these four main buttons is disabled in AppInitBindIfRunnging while a bind is
     * pending. SetButtonsPreviewMode re-enables and relabels all four.
     */
    public MaterialButton btnMotionDetectionCamera, btnRecordCamera,
            btnSnapshotCamera, btnAudioSensor;
    /**
     * swContinous picks between the continuous and single snapshot actions. swHDR and swOCR are
     * passed as intent extras. swAudioDetection is only shown when the Camera2 preference is on.
     */
    public SwitchMaterial swContinous, swHDR, swOCR, swAudioDetection;

    /**
     * The default of 15000 matches the default used when reading settings_motionSensetivity in
     * onViewCreated.
     */
    public int motionsensetivityFromSeekbar = 15000;

    //The main context for this fragment
    public Context mContext;


    /**
     * Task posted on the handler while bound to the service
     */
    public UiThreadTask updateTask;

    //Bound MainService, use this variable to access the service's public functions
    public MainService mBoundService;
    /**
     * Holds whether the fragment is already bound to the service or not
     */
    public AtomicBoolean mShouldUnbind;

    /**
     * View and parent activity for this fragment
     */
    public View rootView = null;
    public FragmentActivity act;


    /**
     * Acts only while no bind is in place (mShouldUnbind is false). It disables the four mode
     * buttons, then either binds straight away when MainService reports IS_ACTIVITY_RUNNING, or
     * goes through the preview start path, which starts the service first and then binds.
     */
    public final void AppInitBindIfRunnging() {
        boolean isUnbound = !mShouldUnbind.get();
        if (isUnbound) {
            btnMotionDetectionCamera.setEnabled(false);
            btnSnapshotCamera.setEnabled(false);
            btnRecordCamera.setEnabled(false);
            btnAudioSensor.setEnabled(false);

            // Static flag on MainService. When it is true, the service is treated as already
            // running, so binding without auto-create can succeed.
            boolean isActive = MainService.IS_ACTIVITY_RUNNING;
            if (isActive) {
                // Clears any preview start intent left from an earlier call, because the running
                // service is only bound here and not started again.
                startIntent = null;
                DoBindning();
            } else {
                // The service is not running: ask for preview permissions, start it with the
                // FakeBind action, then bind.
                PreviewServiceFragmentBigButtonStartWithPermission();
            }
        }
    }

    /**
     * Holds the last StartPreviewService intent built in
     * PreviewServiceFragmentBigButtonStartWithPermission. It is set back to null when
     * AppInitBindIfRunnging binds to an already running service.
     */
    public Intent startIntent = null;

    /**
     * Uses Easy Permissions library to request required permissions from App
     * Called after permissions are granted by the user.
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(2993)
    private void PreviewServiceFragmentBigButtonStartWithPermission() {
        // The permission list comes from TuplesKt.GetPermissionStringsPreview. If any permission
        // is missing, the else branch requests them under RC_CAMERA_PERM_PREVIEW (2993), and the
        // annotation runs this method again when they are granted.
        String[] perms = TuplesKt.GetPermissionStringsPreview(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            try {
                // This method is also reached from static click handlers and from EasyPermissions
                // callbacks, so the preferences are fetched here if onCreate has not set them.
                if (mSharedPreferences == null) {
                    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                }

                // Preview and WebRTC monitoring exclude each other. The flag is cleared with
                // commit(), so it is written before the service reads it.
                if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                    mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                    ToastMeVeryShort("Switching from baby monitoring to recording");
                }
                /**
                 * If service is not live
                 * 1. If enabled, making sure WebRTC and filter camera are disabled
                 * 2. start the service with a fake bind action and bind to it
                 */
                try {
                    // Building the intent is wrapped so that a failure only logs. In that case
                    // startIntent stays unchanged.
                    startIntent = new Intent(BVRApplication.context, MainService.class);
                    startIntent.setAction("com.selvitro.talkitloud.action.StartPreviewService");
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", ex.toString());
                }
                // With the service running, this only sends it the StartPreviewService action. No
                // bind is attempted here, because the caller is expected to be bound already.
                if (MainService.IS_ACTIVITY_RUNNING) {
                    BVRApplication.context.startForegroundService(startIntent);
                } else {
                    // Same WebRTC reset as above, repeated for the path where the service is not
                    // running.
                    if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                        mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                        ToastMeVeryShort("Switching from baby monitoring to recording");
                    }

                    // Filter camera mode is also switched off before preview starts.
                    if (mSharedPreferences.getBoolean("chkFilterCamera", false)) {
                        mSharedPreferences.edit().putBoolean("chkFilterCamera", false).commit();
                        ToastMeVeryShort("Switching from filter camera");
                    }

                    // FakeBind starts the service with startService and not
                    // startForegroundService, so that DoBindning, which binds without auto-create,
                    // finds a running service.
                    Intent intent = new Intent(BVRApplication.context, MainService.class);
                    intent.setAction("com.selvitro.talkitloud.action.FakeBind");

                    BVRApplication.context.startService(intent);
                    // Binds right after starting. mShouldUnbind stops a second bind if one is
                    // already pending.
                    DoBindning();
                }
            } catch (Exception ex) {
                Log.e("talkitloudTAG", ex.toString());
            }
        } else {
            // The rationale text changes on Android 13 (TIRAMISU) and above, where notification
            // permission is also in the requested set.
            String msg = "Camera & notifications permissions are needed for preview";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                msg = "Camera & notifications permissions are needed for Android 13 or higher";
            }
            // The request code 2993 matches the @AfterPermissionGranted value above, so a full
            // grant calls this same method again.
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, RC_CAMERA_PERM_PREVIEW, perms);
            builder.setRationale(msg);
            builder.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * Uses Easy Permissions library to request required permissions from App
     * Called after permissions are granted by the user.
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(2994)
    private void CameraFragmentBigButtonStartWithPermission() {
        // Uses the general permission list from TuplesKt.GetPermissionStrings. Missing permissions
        // are requested under RC_CAMERA_PERM_CAMERA (2994), which re-enters this method when they
        // are granted.
        String[] perms = TuplesKt.GetPermissionStrings(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            try {
                // Sets the state to Recording_Init before sending the intent.
                // OnRecordButtonClicked ignores clicks in that state, so a second tap cannot start
                // or stop a recording while it is starting.
                mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Recording_Init;
                btnRecordCamera.setPressed(true);
                txtOverlay.setText("");
                // The button stays disabled with "..." until other code updates it.
                // SetButtonsPreviewMode restores it.
                btnRecordCamera.setEnabled(false);
                btnRecordCamera.setText("...");
                // Recording cannot run alongside WebRTC monitoring or the filter camera, so both
                // flags are committed off before the service is started.
                if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                    mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                    ToastMeVeryShort("Switching from baby monitoring to recording");
                }
                if (mSharedPreferences.getBoolean("chkFilterCamera", false)) {
                    mSharedPreferences.edit().putBoolean("chkFilterCamera", false).commit();
                    ToastMeVeryShort("Switching from filter camera");
                }
                Intent intent = new Intent(BVRApplication.context, MainService.class);
                intent.setAction("com.selvitro.talkitloud.action.StartAndRecord");
                // StartAndRecord runs the service in the foreground. The following call binds only
                // if this fragment is not bound yet.
                BVRApplication.context.startForegroundService(intent);
                AppInitBindIfRunnging();
            } catch (Exception ex) {
                Log.e("talkitloudTAG", ex.toString());
                btnRecordCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
                btnRecordCamera.setPressed(false);
            }
        } else {
            // Rationale for the permission request. The Android 13+ text also names notifications.
            String msg = "Camera& audio permissions are needed for recording";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                msg = "Camera, audio & notifications permissions are needed for Android 13 or higher";
            }
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, RC_CAMERA_PERM_CAMERA, perms);
            builder.setRationale(msg);
            builder.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * Uses Easy Permissions library to request required permissions from App
     * Called after permissions are granted by the user.
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(2995)
    private void SnapshotFragmentBigButtonStartWithPermission() {
        // Missing snapshot permissions are requested under RC_CAMERA_PERM_SNAPPING (2995). That
        // request code brings control back here once they are granted.
        String[] perms = TuplesKt.GetPermissionStringsSnapshotting(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {

            mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init;
            // The button shows its stop label straight away, because the next click in a listening
            // state stops snapshotting.
            btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot_stop));
            mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init;

            if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                ToastMeVeryShort("Switching from baby monitoring to recording");
            }
            // Continuous snapshotting is the default action. It is replaced by the single-snapshot
            // listener action when the continuous switch is off.
            String action = "com.selvitro.talkitloud.action.StartAndSnapshotListenerContinuousSnapshoting";
            if (!swContinous.isChecked()) {
                action = "com.selvitro.talkitloud.action.StartAndSnapshotListener";
            }

            Intent intent = new Intent(BVRApplication.context, MainService.class);
            // The HDR and OCR switches are read at click time and go to the service as boolean
            // extras.
            intent.putExtra("swSnapshotHdr", swHDR.isChecked());
            intent.putExtra("swSnapshotOCR", swOCR.isChecked());
            intent.setAction(action);
            BVRApplication.context.startForegroundService(intent);
            AppInitBindIfRunnging();
        } else {
            String msg = "Camera, external and storage notification permission are needed";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                msg = "Camera & notification permission are needed for Android 13 or higher";
            }
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, RC_CAMERA_PERM_SNAPPING, perms);
            builder.setRationale(msg);
            builder.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * Uses Easy Permissions library to request required permissions from App
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(2996)
    private void MotionDetectionFragmentBigButtonStartWithPermission() {
        // Missing motion detection permissions are requested under RC_CAMERA_PERM_MOTIONDETECTION
        // (2996).
        String[] perms = TuplesKt.GetPermissionStringsMotionDetection(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // The label is cleared to "..." and the button disabled until motion detection is up.
            // SetButtonsPreviewMode is where it is re-enabled.
            btnMotionDetectionCamera.setText("...");
            txtMotionDetection.setText("");
            btnMotionDetectionCamera.setEnabled(false);
            // Motion detection, like recording, turns off WebRTC monitoring and the filter camera
            // first.
            if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                ToastMeVeryShort("Switching from baby monitoring to recording");
            }
            if (mSharedPreferences.getBoolean("chkFilterCamera", false)) {
                mSharedPreferences.edit().putBoolean("chkFilterCamera", false).commit();
                ToastMeVeryShort("Switching from filter camera");
            }
            Intent intent = new Intent(BVRApplication.context, MainService.class);
            intent.setAction("com.selvitro.talkitloud.action.StartMotionDetection");
            // Starts the service with StartMotionDetection, then binds if not already bound.
            BVRApplication.context.startForegroundService(intent);
            AppInitBindIfRunnging();
        } else {
            String msg = "Camera, audio & external storage permissions are needed for motion detection";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                msg = "Camera, audio & notification permission are needed for Android 13 or higher";
            }
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, RC_CAMERA_PERM_MOTIONDETECTION, perms);
            builder.setRationale(msg);
            builder.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * Uses Easy Permissions library to request required permissions from App
     * Called after permissions are granted by the user.
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(2997)
    private void AudioSensorFragmentBigButtonStartWithPermission() {
        // Uses the same permission list as recording, under RC_CAMERA_PERM_AUDIOSENSOR (2997).
        String[] perms = TuplesKt.GetPermissionStrings(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Sets the state to AudioSensor before the service starts. The next audio button click
            // then leads back to preview.
            mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.AudioSensor;
            btnAudioSensor.setText(mContext.getResources().getString(R.string.camera_button_audio_stop));
            Intent intent = new Intent(BVRApplication.context, MainService.class);
            intent.setAction("com.selvitro.talkitloud.action.StartAudioSensorService");
            BVRApplication.context.startForegroundService(intent);
            AppInitBindIfRunnging();
        } else {
            String msg = "Camera & Audio Permissions required";
            // Unlike the other start methods, this request uses the plain EasyPermissions
            // overload, with no themed rationale builder.
            EasyPermissions.requestPermissions(this, msg, RC_CAMERA_PERM_AUDIOSENSOR, perms);
        }
    }

    /**
     * Snapshot button: starts snapshot listening from preview, or stops it back to preview
     */
    public static void OnSnapshotButtonClicked(CameraMainServiceFragment fragment) {
        // Reads the state once. Preview starts snapshot listening, and the two listening states
        // stop it. Any other state, including Listening_Snapshot_Init, ignores the click.
        zzh mainServiceState = fragment.mainServiceState;
        MainServiceTimeStampEnum.MainServiceState state = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
        if (state == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init) {
            fragment.SnapshotFragmentBigButtonStartWithPermission();
        } else if (state == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot
                || state == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting) {
            // Sets the stopping state before returning to preview. onStop treats
            // Listening_Snapshot_Stopping as a state in which the service is told to stop and
            // quit.
            mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Stopping;
            fragment.PreviewServiceFragmentBigButtonStartWithPermission();
            ((GalleryActivity) fragment.requireActivity()).ShowInterstitialAds();
        }
    }

    /**
     * Audio sensor button: starts the audio sensor from preview, or returns to preview
     */
    public static void OnAudioSensorButtonClicked(CameraMainServiceFragment fragment) {
        // From preview this starts the audio sensor. From the audio sensor, recording or the two
        // snapshot listening states it returns to preview. Other states ignore the click.
        MainServiceTimeStampEnum.MainServiceState state = (MainServiceTimeStampEnum.MainServiceState) fragment.mainServiceState.zzb_2;
        if (state == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init) {
            fragment.AudioSensorFragmentBigButtonStartWithPermission();
        } else if (state == MainServiceTimeStampEnum.MainServiceState.AudioSensor
                || state == MainServiceTimeStampEnum.MainServiceState.Recording
                || state == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot
                || state == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting) {
            fragment.PreviewServiceFragmentBigButtonStartWithPermission();
        }
    }

    /**
     * Switches the screen to image capture. It shows the continuous snapshot options and the
     * snapshot buttons, hides the other mode buttons, and sets previewModeEnm to Image so that the
     * menu rebuild picks snappreviewmenu.
     */
    public static void SetSnapshotMode(CameraMainServiceFragment fragment) {
        // mContext is null after onDetach, so the call does nothing then.
        if (fragment.mContext != null) {
            fragment.IsUpdatingPreviewGUI = true;
            ((RelativeLayout) fragment.rootView.findViewById(R.id.snapshot_continue_container)).setVisibility(View.VISIBLE);
            ((RelativeLayout) fragment.rootView.findViewById(R.id.audio_detection_container)).setVisibility(View.GONE);
            ((ImageButton) fragment.rootView.findViewById(R.id.btnSnapshotSnapshot)).setVisibility(View.VISIBLE);
            // Hides any open seekbar panel so that panels from the previous mode do not stay on
            // screen.
            fragment.clearSeekBar();
            fragment.previewModeEnm = CameraMainServiceFragment$PreviewMode.Image;
            fragment.btnMotionDetectionCamera.setVisibility(View.GONE);
            fragment.btnSnapshotCamera.setVisibility(View.VISIBLE);
            fragment.SnapButton.setVisibility(View.VISIBLE);
            fragment.btnAudioSensor.setVisibility(View.GONE);
            fragment.btnRecordCamera.setVisibility(View.GONE);
            ((Activity) fragment.mContext).invalidateOptionsMenu();
            fragment.IsUpdatingPreviewGUI = false;
        }
    }

    /**
     * Switches the screen to audio sensor mode. Only the audio sensor button stays visible, and
     * previewModeEnm becomes Audio, which maps to audiopreviewmenu in onCreateOptionsMenu.
     */
    public static void SetAudioSensorMode(CameraMainServiceFragment fragment) {
        if (fragment.mContext != null) {
            fragment.IsUpdatingPreviewGUI = true;
            ((RelativeLayout) fragment.rootView.findViewById(R.id.snapshot_continue_container)).setVisibility(View.GONE);
            // Set before invalidateOptionsMenu below, because onCreateOptionsMenu chooses the menu
            // from this value.
            fragment.previewModeEnm = CameraMainServiceFragment$PreviewMode.Audio;
            ImageButton btnSnapshot = (ImageButton) fragment.rootView.findViewById(R.id.btnSnapshotSnapshot);
            fragment.SnapButton.setVisibility(View.GONE);
            fragment.clearSeekBar();
            fragment.btnMotionDetectionCamera.setVisibility(View.GONE);
            fragment.btnSnapshotCamera.setVisibility(View.GONE);
            fragment.btnRecordCamera.setVisibility(View.GONE);
            fragment.btnAudioSensor.setVisibility(View.VISIBLE);
            btnSnapshot.setVisibility(View.GONE);
            ((Activity) fragment.mContext).invalidateOptionsMenu();
            fragment.IsUpdatingPreviewGUI = false;
        }
    }

    /**
     * Motion detection button: starts motion detection, or stops it back to preview
     */
    public static void OnMotionDetectionButtonClicked(CameraMainServiceFragment fragment) {
        // Any state other than the three motion states starts motion detection. MotionDetection,
        // MotionDetection_Init and Recording_Motion_Detection stop it and return to preview.
        zzh mainServiceState = fragment.mainServiceState;
        MainServiceTimeStampEnum.MainServiceState state = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
        if (state != MainServiceTimeStampEnum.MainServiceState.MotionDetection
                && state != MainServiceTimeStampEnum.MainServiceState.MotionDetection_Init
                && state != MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection) {
            fragment.MotionDetectionFragmentBigButtonStartWithPermission();
        } else {
            // Marks the stop in progress. onStop sends StopAndKill while in this state.
            mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.MotionDetection_Stopping;
            fragment.PreviewServiceFragmentBigButtonStartWithPermission();
            fragment.btnMotionDetectionCamera.setText(fragment.mContext.getResources()
                    .getString(R.string.camera_button_motiondetect));
            ((GalleryActivity) fragment.requireActivity()).ShowInterstitialAds();
            // The field can still be null before onViewCreated, so it is checked before it is
            // cleared.
            TextView txtMotionDetection = fragment.txtMotionDetection;
            if (txtMotionDetection != null) {
                txtMotionDetection.setText("");
            }
        }
    }

    /**
     * Record button: starts recording from preview, or stops it back to preview
     */
    public static void OnRecordButtonClicked(CameraMainServiceFragment fragment) {
        // PreviewService_Init or Listening starts recording. Recording or Recording_Pause stops
        // it. Any other state, such as Recording_Init while starting, leaves the click without
        // effect.
        zzh mainServiceState = fragment.mainServiceState;
        MainServiceTimeStampEnum.MainServiceState state = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
        if (state != MainServiceTimeStampEnum.MainServiceState.PreviewService_Init
                && state != MainServiceTimeStampEnum.MainServiceState.Listening) {
            if (state == MainServiceTimeStampEnum.MainServiceState.Recording
                    || state == MainServiceTimeStampEnum.MainServiceState.Recording_Pause) {
                // Sets Recording_Stopping, which onStop also treats as a state in which the
                // service is told to stop.
                mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Recording_Stopping;
                fragment.PreviewServiceFragmentBigButtonStartWithPermission();
                ((GalleryActivity) fragment.requireActivity()).ShowInterstitialAds();
            }
        } else {
            fragment.CameraFragmentBigButtonStartWithPermission();
        }
    }

    /**
     * Connection to MainService
     */
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 4);

    //region Base Methods
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // mContext may already be set by onAttach. getContext() is only a fallback.
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each new fragment starts in the Init state with no bind (mShouldUnbind false).
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.Init, 8);
        mShouldUnbind = new AtomicBoolean(false);
        mSharedPreferences.getBoolean("IsLegacy", false);
        // IsCamera2 decides in onViewCreated whether the audio detection switch is shown.
        IsCamera2 = mSharedPreferences.getBoolean("chkcamera2", false);
        setHasOptionsMenu(true);
        // The retained instance keeps fields such as mBoundService and mainServiceState across
        // configuration changes, because onCreate and onDestroy are not run again for them.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so rootView is not attached here. The fragment manager adds
        // the returned view.
        rootView = getLayoutInflater().inflate(R.layout.camera_motiondetection_service_fragment, null);
        // The screen stays on while this view is shown.
        rootView.setKeepScreenOn(true);
        if (mContext == null) {
            mContext = getContext();
        }
        return rootView;
    }

    /**
     * Looks up every control from rootView and attaches listeners. Each ButtonClickListener gets a
     * different number, and each seekbar listener a different one too. The method ends by
     * selecting the camera navigation item.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtMotionDetection = (TextView) rootView.findViewById(R.id.txtMotiondetection);
        txtOverlay = (TextView) rootView.findViewById(R.id.txtOverlay);
        seekBarZoom = (SeekBar) rootView.findViewById(R.id.zoom_seekbar);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int orientation = mContext.getResources().getConfiguration().orientation;
        // The ML graphic overlay and the motion overlay are looked up from the view passed in,
        // which is the same view as rootView.
        mGraphicOverlay = (GraphicOverlay) view.findViewById(R.id.graphic_overlay);
        overlay = (OverlayView) view.findViewById(R.id.motion_overlay);

        mSharedPreferences.getBoolean("chkallowsnapshot", false);


        btnMotionDetectionCamera = (MaterialButton) rootView.findViewById(R.id.btnMotiondetectionCamera);

        btnRecordCamera = (MaterialButton) rootView.findViewById(R.id.btnRecordingCamera);


        btnFlashLight = (ImageButton) rootView.findViewById(R.id.btnFlashlight);
        // ButtonClickListener codes used in this fragment: 0 and 10 for the exposure zoom
        // controls, 1 flash, 2 pause, 3 motion detection, 4 record, 5 snapshot, 6 audio sensor, 7
        // snap, 8 switch camera, 9 audio detection switch.
        btnFlashLight.setOnClickListener(new ButtonClickListener(this, 1));

        btnPause = (ImageButton) rootView.findViewById(R.id.btnpause);
        btnPause.setOnClickListener(new ButtonClickListener(this, 2));
        btnSnapshotCamera = (MaterialButton) rootView.findViewById(R.id.btnSnapshotCamera);

        btnMotionDetectionCamera.setOnClickListener(new ButtonClickListener(this, 3));
        btnRecordCamera.setOnClickListener(new ButtonClickListener(this, 4));
        btnSnapshotCamera.setOnClickListener(new ButtonClickListener(this, 5));

        btnAudioSensor = (MaterialButton) rootView.findViewById(R.id.btnAudioSensor);
        btnAudioSensor.setOnClickListener(new ButtonClickListener(this, 6));


        SnapButton = (ImageButton) rootView.findViewById(R.id.btnSnapshotSnapshot);
        SnapButton.setOnClickListener(new ButtonClickListener(this, 7));

        /**
         * Listner to bottom navigation buttons
         */
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.bottom_nav);
        // One BottomNavigationListener handles item selection for the whole bar.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationListener(this));

        ExposureContainer = rootView.findViewById(R.id.exposure_container);

        AudioDetectionContainer = rootView.findViewById(R.id.audio_detection_container);

        ManualExposureContainer = rootView.findViewById(R.id.manual_exposure_container);
        ISOContainer = rootView.findViewById(R.id.iso_container);
        ZoomContainer = rootView.findViewById(R.id.zoom_container);
        seekBarExposure = (SeekBar) rootView.findViewById(R.id.exposure_seekbar);

        SeekBar exposureTimeSeekBar = (SeekBar) rootView.findViewById(R.id.exposure_time_seekbar);

        SensetivityContainer = rootView.findViewById(R.id.motion_container);


        // Clearing the listener first means only the new PreviewSeekBarListener (code 1) stays
        // attached.
        seekBarExposure.setOnSeekBarChangeListener(null);
        seekBarExposure.setOnSeekBarChangeListener(new PreviewSeekBarListener(this, 1));

        btnSwitchCamera = (ImageButton) rootView.findViewById(R.id.switch_camera);
        swContinous = (SwitchMaterial) rootView.findViewById(R.id.swSnapshotContinuous);
        swHDR = (SwitchMaterial) rootView.findViewById(R.id.swHdr);
        swOCR = (SwitchMaterial) rootView.findViewById(R.id.swOCR);
        btnSwitchCamera.setOnClickListener(new ButtonClickListener(this, 8));

        swAudioDetection = (SwitchMaterial) rootView.findViewById(R.id.swAudioDetection);
        // The switch is hidden unless the chkcamera2 preference was on in onCreate. Only in
        // Camera2 mode does it get its saved state and a click listener.
        if (!IsCamera2) {
            swAudioDetection.setVisibility(View.GONE);
        } else {
            swAudioDetection.setChecked(mSharedPreferences.getBoolean("chkaudiodetectionenabled", false));
            swAudioDetection.setOnClickListener(new ButtonClickListener(this, 9));
        }

        txtMotion = (TextView) rootView.findViewById(R.id.txtmotionValueCamera2api);
        TextView txtLabel = (TextView) rootView.findViewById(R.id.txtmotionlabelCamera2api);
        seekBarMotion = (SeekBar) rootView.findViewById(R.id.seekbarmotionCamera2api);
        // The saved sensitivity is loaded before the listener is attached and the progress is set.
        // setProgress therefore reports the stored value through listener code 2 whenever it
        // changes the bar.
        motionsensetivityFromSeekbar = mSharedPreferences.getInt("settings_motionSensetivity", 15000);
        txtMotion.setText(String.valueOf(motionsensetivityFromSeekbar));
        seekBarMotion.setOnSeekBarChangeListener(new PreviewSeekBarListener(this, 2));
        seekBarMotion.setProgress(motionsensetivityFromSeekbar);


        // Touches anywhere on the root view go to PreviewTouchListener (code 1).
        rootView.setOnTouchListener(new PreviewTouchListener(this, 1));

        // Selecting the camera item from code also runs the navigation listener attached above, so
        // that listener must be set first.
        bottomNavigationView.setSelectedItemId(R.id.bottombaritem_camera);
    }

    /**
     * Does not call super, so the fragment adds nothing to outState.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * When bound to a live service, tells the service to stop and quit if the state is idle
     * preview or one of the stopping states, then unbinds. States such as Recording or
     * MotionDetection keep the service running after the unbind.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (mShouldUnbind != null) {
            boolean isBound = mShouldUnbind.get();
            if (isBound && mBoundService != null) {
                MainServiceTimeStampEnum.MainServiceState pendingStateInProggress = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
                // These five states mean the service is idle or winding down, so nothing is lost
                // by stopping it while the screen is not visible.
                if (pendingStateInProggress == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init
                        || pendingStateInProggress == MainServiceTimeStampEnum.MainServiceState.Listening_Init
                        || pendingStateInProggress == MainServiceTimeStampEnum.MainServiceState.Recording_Stopping
                        || pendingStateInProggress == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Stopping
                        || pendingStateInProggress == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Stopping) {
                    Intent intent = new Intent(BVRApplication.context, MainService.class);
                    intent.setAction("com.selvitro.talkitloud.action.StopAndKill");
                    // The stop command is sent with startForegroundService, like the start
                    // actions.
                    BVRApplication.context.startForegroundService(intent);
                }

                //Service is up and running, time to unbind
                try {
                    // The bind state is checked again right before unbindService. Any failure is
                    // only logged, so the reset below still runs.
                    if (mShouldUnbind != null) {
                        isBound = mShouldUnbind.get();
                        if (isBound && mBoundService != null) {
                            BVRApplication.context.unbindService(mServiceConnection);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", "Error unbinding:: " + ex.toString());
                }
                // Clears the bind flag, so the next onStart can bind again through
                // AppInitBindIfRunnging.
                mShouldUnbind.set(false);
                mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.Stopped, 8);
            }
        }
        // Whatever branch ran, the fragment leaves onStop with a fresh NotConneted state.
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
        if (handler != null) {
            // Stops the pending UI update task, so it does not run while there is no bound
            // service.
            handler.removeCallbacks(updateTask);
        }
        // Resets all four mode buttons to enabled, unpressed and idle labels. It needs mContext,
        // which is still set here because onDetach comes later.
        SetButtonsPreviewMode();
    }

    /**
     * Returns true at once if the Is_ExSUB or Is_ExPrime preference is true. Otherwise it stamps
     * the first use with elapsedRealtime and allows use for 1000*60*6*60 = 21,600,000 ms (six
     * hours) from that stamp. After that it shows a toast and returns false.
     */
    public final boolean EligableForPremiumContentBaby() {
        boolean Is_ActiveSUB = mSharedPreferences.getBoolean("Is_ExSUB", false);

        boolean Is_ActivePrime = mSharedPreferences.getBoolean("Is_ExPrime", false);
        boolean isNotEligable = !Is_ActivePrime && !Is_ActiveSUB;
        if (isNotEligable) {
            long firstactivationtime = mSharedPreferences.getLong("FirstActivationTimeBaby", 0L);
            // A stored value of 0 means no stamp yet. The current uptime is saved as the start of
            // the trial window.
            if (firstactivationtime == 0) {
                firstactivationtime = SystemClock.elapsedRealtime();
                mSharedPreferences.edit().putLong("FirstActivationTimeBaby", firstactivationtime).commit();
            }

            // Example: stamp at 1,000,000 ms and now at 20,000,000 ms gives a difference of
            // 19,000,000. That is below 21,600,000, so the method returns true.
            long timeDifference = SystemClock.elapsedRealtime() - firstactivationtime;
            isNotEligable = timeDifference >= 1000 * 60 * 6 * 60;
            if (isNotEligable) {
                ToastMeVeryShort("Premium features are only available for 24 hours");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Reloads zoom, detection mode and extension settings, then binds to or starts the service,
     * and syncs the audio detection switch from preferences.
     */
    @Override
    public final void onStart() {
        super.onStart();

        try {
            // All reads sit in one try. If listOpenCVDetectionMode holds a non-numeric string,
            // parseInt throws and extentionmode is not loaded. The zoom values read before it keep
            // their new values.
            areYouCrazySamsung = mSharedPreferences.getBoolean("pref_test_samsungdoublecamera", false);
            zoomLevelOptical = mSharedPreferences.getFloat("ZoomPreviewOptical", 1.0f);
            // A stored maximum of 1.0 (the default) means the optical range is still unknown.
            // CheckIfOpticalZoomInit fills it in from the camera.
            maximumZoomLevelOptical = mSharedPreferences.getFloat("ZoomPreviewOpticalMax", 1.0f);
            minimumZoomLevelOptical = mSharedPreferences.getFloat("ZoomPreviewOpticalMin", 1.0f);
            opencvdetectionmode = Integer.parseInt(mSharedPreferences.getString("listOpenCVDetectionMode", "0"));
            extentionmode = mSharedPreferences.getInt("listExtentionMode", 0);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }


        IsShowFlashIcon = mSharedPreferences.getBoolean("chkFlashOnRecordingFragment", false);

        // Binds to a running service, or goes through the preview permission path to start one.
        AppInitBindIfRunnging();

        // Runs after onViewCreated in the fragment lifecycle, so swAudioDetection is already
        // assigned here.
        swAudioDetection.setChecked(mSharedPreferences.getBoolean("chkaudiodetectionenabled", false));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // BVRApplication.activityVisible is a static flag: true between onResume and onPause.
        BVRApplication.activityVisible = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        BVRApplication.activityVisible = false;
        ((Activity) mContext).isFinishing();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * mContext is taken from the attach call, so it is valid from here until onDetach clears it.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Once this is null, SetSnapshotMode, SetAudioSensorMode, SetRecordingMode and
        // SetMotionDetectionMode do nothing.
        mContext = null;
    }

    //endregion


    /**
     * Binds to MainService if the fragment is not already bound
     */
    public final void DoBindning() {
        // The bind intent uses the StartAndBind action. The same mServiceConnection instance is
        // later passed to unbindService in onStop.
        try {
            Intent bindintent = new Intent(BVRApplication.context, MainService.class);
            bindintent.setAction("com.selvitro.talkitloud.action.StartAndBind");


            // compareAndSet lets only one caller move the flag from false to true. A second call
            // while a bind is pending or active does nothing.
            boolean success = mShouldUnbind.compareAndSet(false, true);
            if (success) {
                // Flags 0 (no BIND_AUTO_CREATE) means the connection is only made to a service
                // that is already running. That is why the callers start MainService before
                // binding.
                if (BVRApplication.context.bindService(bindintent, mServiceConnection, 0)) {
                    mShouldUnbind.set(true);
                } else {
                    // If bindService returns false, the flag goes back to false so a later call
                    // can try again.
                    mShouldUnbind.set(false);
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * Uses Easy Permissions library to handle the required permissions request result
     *
     * @param requestCode  The request code passed in
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions takes the result and calls this fragment's callbacks. When all
        // permissions for a code are granted, it also calls the matching @AfterPermissionGranted
        // method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> grantedPerms) {

    }

    @Override
    public final void onPermissionsDenied(int requestCode, @NonNull List perms) {
        // Shows the app settings dialog only when at least one permission was denied with "don't
        // ask again". A plain denial does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Rebuilds the menu from previewModeEnm: Record uses ultimatepreviewmenu, Motion uses
     * opencvmenu, Image uses snappreviewmenu, and any other mode uses audiopreviewmenu.
     */
    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so that items from the previous mode are not kept when
        // invalidateOptionsMenu rebuilds it.
        menu.clear();

        inflater.inflate(previewModeEnm == CameraMainServiceFragment$PreviewMode.Record ? R.menu.ultimatepreviewmenu :
                previewModeEnm == CameraMainServiceFragment$PreviewMode.Motion ?
                        R.menu.opencvmenu : previewModeEnm == CameraMainServiceFragment$PreviewMode.Image ?
                        R.menu.snappreviewmenu : R.menu.audiopreviewmenu, menu);
    }

    /**
     * Handles every menu item and always returns true. Apart from detection mode and extensions,
     * each item only acts while bound (mShouldUnbind true and mBoundService set). Exceptions
     * inside the try are logged and the item is still reported as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.detectionmode) {
            // The detection mode dialog only opens while EligableForPremiumContentBaby allows it.
            // Otherwise that method has already shown the toast.
            if (EligableForPremiumContentBaby()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                        R.style.Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
                String[] options = getResources().getStringArray(R.array.listOpenCVDetectionModeOptions);
                builder.setTitle("Detection\r\nMode");
                // The current opencvdetectionmode is the preselected row, so it must stay within
                // the listOpenCVDetectionModeOptions array.
                builder.setSingleChoiceItems(options, opencvdetectionmode,
                        new OptionsListDialogListener(this, options, 2));
                builder.create().show();
            }
            return true;
        }
        try {
            if (itemId == R.id.previewmenu_algo) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // The stored algorithm string is parsed to an index and used as the
                    // preselected row of listMotionAlgorithmOptions.
                    motiondetectionalgo = Integer.parseInt(mSharedPreferences.getString("settings_motion_algorithm", "0"));
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] options = getResources().getStringArray(R.array.listMotionAlgorithmOptions);
                    builder.setTitle("Algorithm\r\nSeconfd");
                    builder.setSingleChoiceItems(options, motiondetectionalgo,
                            new OptionsListDialogListener(this, options, 3));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_audiodetection) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    IsUpdatingPreviewGUI = true;
                    // Tapping the item again while the audio panel is visible hides all panels.
                    // Otherwise it only shows this panel and leaves other open panels as they are.
                    if (AudioDetectionContainer.getVisibility() == View.VISIBLE) {
                        clearSeekBar();
                    } else {
                        AudioDetectionContainer.setVisibility(View.VISIBLE);
                    }
                    IsUpdatingPreviewGUI = false;
                }
            } else if (itemId == R.id.previewmenu_autofocus) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // A new BVRCamera2APIManager is built per dialog. Keys and values come from
                    // the same CameraAutofocusItem array, so index i lines up in both.
                    BVRCamera2APIManager manager = new BVRCamera2APIManager(mContext);
                    CameraAutofocusItem[] items = manager.GetAutofocusForCurrent();
                    CharSequence[] keys = BVRCameraManager.GetKeysFromAutoFocusList(items);
                    CharSequence[] values = BVRCameraManager.GetValuesFromAutoFocusList(items);
                    // The preference key is built per camera and API by the manager. When no value
                    // is stored, "3" is the selected key.
                    String prefKey = manager.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");
                    String selectedKey = mSharedPreferences.getString(prefKey, "3");
                    Log.e("talkitloudTAG", "TEST  autofocus reference:" + selectedKey);
                    int selectedIndex = 0;
                    // When several keys match, the last one wins. When none matches, the first row
                    // (0) is preselected.
                    for (int index = 0; index < keys.length; index++) {
                        if (selectedKey.equals(keys[index])) {
                            Log.e("talkitloudTAG", "Auto:Selecetd:" + keys[index]);
                            selectedIndex = index;
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Auto focus Recording");
                    builder.setSingleChoiceItems(values, selectedIndex,
                            new AutofocusDialogListener(this, manager, keys, 1));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_autofocus_motion || itemId == R.id.previewmenu_autofocus_snap) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    BVRCamera2APIManager manager = new BVRCamera2APIManager(mContext);
                    CameraAutofocusItem[] items = manager.GetAutofocusForCurrent();
                    CharSequence[] keys = BVRCameraManager.GetKeysFromAutoFocusList(items);
                    CharSequence[] values = BVRCameraManager.GetValuesFromAutoFocusList(items);
                    // The selected key here comes from the bound service's
                    // selectedAutoFocusForSnapshotting, not from preferences, and it is shared by
                    // the motion and snapshot menu items.
                    Log.e("talkitloudTAG", "TEST  autofocus snapshot reference:"
                            + mBoundService.selectedAutoFocusForSnapshotting);
                    int selectedIndex = 0;
                    for (int index = 0; index < keys.length; index++) {
                        if (mBoundService.selectedAutoFocusForSnapshotting.equals(keys[index])) {
                            Log.e("talkitloudTAG", "Auto:Selecetd:" + keys[index]);
                            selectedIndex = index;
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Auto focus Image capture");
                    builder.setSingleChoiceItems(values, selectedIndex,
                            new AutofocusDialogListener(this, manager, keys, 0));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_cameramode) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // Reads the available scene modes from the bound service's camera
                    // characteristics. A null array gets a toast and no dialog.
                    int[] sceneModes = mBoundService.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
                    if (sceneModes == null) {
                        ToastMe(getString(R.string.preview_camera2_no_supported_color_effect));
                        return true;
                    }
                    // Sorted in place so that the rows appear in ascending mode order.
                    Arrays.sort(sceneModes);
                    int currentMode = mSharedPreferences.getInt("SceneModeCamera2", 0);
                    supported_SceneMode_entries = new ArrayList<>();
                    new Cache$1(mContext, 4);
                    int position;
                    // Scene mode 0 (disabled) is always offered
                    if (!Trace.IsArrayContains(sceneModes, 0)) {
                        Log.e("talkitloudTAG", "Scene :manual add disabled:"
                                + BVRCamera2APIManager.GetSceneLabel(0) + " val 0");
                        supported_SceneMode_entries.add(BVRCamera2APIManager.GetSceneLabel(0));
                        position = 1;
                    } else {
                        position = 0;
                    }
                    // Example: sceneModes {1, 5} with a stored mode of 5. The rows are label0,
                    // label1, label5, and selectedIndex becomes 2. A stored mode of 0 in that case
                    // stays at row 0, which is the added entry.
                    int selectedIndex = 0;
                    for (int mode : sceneModes) {
                        if (currentMode == mode) {
                            selectedIndex = position;
                        }
                        position++;
                        Log.e("talkitloudTAG", "Scene :" + BVRCamera2APIManager.GetSceneLabel(mode) + " val " + mode);
                        supported_SceneMode_entries.add(BVRCamera2APIManager.GetSceneLabel(mode));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    CharSequence[] entries = supported_SceneMode_entries.toArray(new String[supported_SceneMode_entries.size()]);
                    builder.setTitle(R.string.preview_fragment_select_scene_effect);
                    // CameraEffectDialogListener code 2 handles scene mode. Color uses 0,
                    // extensions 1 and white balance 3.
                    builder.setSingleChoiceItems(entries, selectedIndex, new CameraEffectDialogListener(this, 2));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_colormode) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // Same pattern as scene mode, but with no extra row: each available effect is
                    // one row in sorted order.
                    int[] effects = mBoundService.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
                    if (effects == null) {
                        ToastMe(getString(R.string.preview_camera2_no_supported_color_effect));
                        return true;
                    }
                    Arrays.sort(effects);
                    int currentEffect = mSharedPreferences.getInt("ColorEffectCamera2", 0);
                    supported_ColorMode_entries = new ArrayList<>();
                    int selected = 0;
                    // Example: effects {0, 1, 2} with a stored effect of 2 gives selected 2. A
                    // stored effect that is not listed leaves row 0 selected.
                    for (int effect : effects) {
                        if (currentEffect == effect) {
                            // the row of this effect: the entry added next
                            selected = supported_ColorMode_entries.size();
                        }
                        supported_ColorMode_entries.add(BVRCamera2APIManager.GetColorLabel(effect));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    CharSequence[] entries = supported_ColorMode_entries.toArray(new String[supported_ColorMode_entries.size()]);
                    builder.setTitle(R.string.preview_fragment_select_color_effect);
                    builder.setSingleChoiceItems(entries, selected, new CameraEffectDialogListener(this, 0));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_exposure) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    IsUpdatingPreviewGUI = true;
                    // If the exposure panel is open it is closed. Otherwise SetBrighness fills the
                    // seekbar, which also switches the camera out of full automatic mode, and then
                    // the panel is shown.
                    if (ExposureContainer.getVisibility() == View.VISIBLE) {
                        clearSeekBar();
                    } else {
                        SetBrighness();
                        ExposureContainer.setVisibility(View.VISIBLE);
                    }
                    IsUpdatingPreviewGUI = false;
                }
            } else if (itemId == R.id.previewmenu_extention) {
                // This item does not require a bound service. It reads camera extensions straight
                // from CameraManager for the camera in listprefCamera.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                        R.style.Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
                getResources().getStringArray(R.array.listExtentionOptions);
                builder.setTitle("Detection\r\nMode");
                ArrayList<Integer> supportedExtensions = new ArrayList<>();
                ArrayList<String> extensionNames = new ArrayList<>();
                int selectedIndex = 0;
                // Camera extensions exist only on Android 12 (S) and later. On older versions the
                // list stays empty and the "No extentions" toast at the end is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = mSharedPreferences.getString("listprefCamera", "0");
                    CameraExtensionCharacteristics extensionCharacteristics;
                    try {
                        extensionCharacteristics = cameraManager.getCameraExtensionCharacteristics(cameraId);
                    } catch (CameraAccessException ex) {
                        ex.printStackTrace();
                        extensionCharacteristics = null;
                    }
                    // Re-read with -1 as the default, so with no saved value nothing past "None"
                    // is preselected.
                    extentionmode = mSharedPreferences.getInt("listExtentionMode", -1);
                    if (extensionCharacteristics == null) {
                        ToastMeVeryShort("No extentions");
                        return true;
                    }
                    supportedExtensions.addAll(extensionCharacteristics.getSupportedExtensions());
                    extensionNames.add("None");
                    // Rows are added in order for extension values 0 to 4 (Auto, Beauty, Bokeh,
                    // HDR, Night), which match the CameraExtensionCharacteristics constants.
                    // position tracks the row of the next label, so a saved mode can be
                    // preselected.
                    if (supportedExtensions.size() > 0) {
                        int position;
                        if (supportedExtensions.contains(0)) {
                            // "Auto" takes row 1, so the next supported label starts at row 2.
                            selectedIndex = extentionmode == 0 ? 1 : 0;
                            extensionNames.add("Auto");
                            position = 2;
                        } else {
                            position = 1;
                            selectedIndex = 0;
                        }
                        if (supportedExtensions.contains(1)) {
                            if (extentionmode == 1) {
                                selectedIndex = position;
                            }
                            position++;
                            extensionNames.add("Beauty");
                        }
                        if (supportedExtensions.contains(2)) {
                            if (extentionmode == 2) {
                                selectedIndex = position;
                            }
                            position++;
                            extensionNames.add("Bokeh");
                        }
                        if (supportedExtensions.contains(3)) {
                            if (extentionmode == 3) {
                                selectedIndex = position;
                            }
                            position++;
                            extensionNames.add("HDR");
                        }
                        if (supportedExtensions.contains(4)) {
                            if (extentionmode == 4) {
                                selectedIndex = position;
                            }
                            extensionNames.add("Night");
                        }
                    }
                }
                // Builds the visible rows and listKeysKeys together: row 0 is "None" with key -1,
                // and row i uses entry i-1 of supportedExtensions. Example: supported {0, 3} with
                // a saved mode of 3 gives rows None, Auto, HDR, keys -1, 0, 3, and row 2
                // preselected.
                if (supportedExtensions.size() != 0) {
                    ArrayList<String> items = new ArrayList<>();
                    listKeysKeys = new ArrayList<>();
                    items.add("None");
                    listKeysKeys.add(-1);
                    for (int index = 1; index < extensionNames.size(); index++) {
                        items.add(String.valueOf(extensionNames.get(index)));
                        listKeysKeys.add(supportedExtensions.get(index - 1));
                    }
                    builder.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]),
                            selectedIndex, new CameraEffectDialogListener(this, 1));
                    builder.setTitle("Extentions");
                    builder.create().show();
                    return true;
                }
                // Reached when the list is empty, that is, the API is below S or no extensions are
                // supported.
                ToastMeVeryShort("No extentions");
            } else if (itemId == R.id.previewmenu_manual) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    IsUpdatingPreviewGUI = true;
                    // Opens the manual exposure panel, or hides every panel if it is already
                    // visible.
                    if (ManualExposureContainer.getVisibility() == View.VISIBLE) {
                        clearSeekBar();
                    } else {
                        ManualExposureContainer.setVisibility(View.VISIBLE);
                    }
                    IsUpdatingPreviewGUI = false;
                }
            } else if (itemId == R.id.previewmenu_reset) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    IsUpdatingPreviewGUI = true;
                    // Uses camera "0" when the service has no camFromRef. The value is also stored
                    // in camStr.
                    String camFromRef = "0";
                    if (mBoundService.camFromRef != null) {
                        camFromRef = mBoundService.camFromRef;
                    }
                    camStr = camFromRef;
                    // The exposure bar spans max minus min and is centered. Example: min -12 and
                    // max 12 give range 24 and mid 12, which is also committed as ExposurePreview.
                    int range = BVRCameraManager.GetExposureMax(mContext, camFromRef, mSharedPreferences)
                            - BVRCameraManager.GetExposureMin(mContext, camStr, mSharedPreferences);
                    int mid = Math.round(range / 2.0f);
                    try {
                        seekBarExposure.setMax(range);
                        seekBarExposure.setProgress(mid);
                        mSharedPreferences.edit().putInt("ExposurePreview", mid).commit();
                    } catch (Exception ex) {
                        // ignored
                    } finally {
                        // The flag is cleared in finally, so a seekbar failure cannot leave it
                        // set.
                        IsUpdatingPreviewGUI = false;
                    }
                    clearSeekBar();
                    // Goes back to full automatic mode. If that changes the stored flag,
                    // SetAutomaticMode restarts the preview session. After that the service resets
                    // its own defaults.
                    SetAutomaticMode(true);
                    if (mBoundService != null) {
                        mBoundService.ResetToDefaultsFromPreview(false);
                    }
                    ToastMeVeryShort("Values reseted to defaults");
                    IsUpdatingPreviewGUI = false;
                }
            } else if (itemId == R.id.previewmenu_rotate) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // A stored "Auto" or "-1" preselects row 4. Other values preselect the row
                    // whose option text matches the stored string exactly, or row 0 if none does.
                    String currentOrientation = mSharedPreferences.getString("listprefOrientation", "90");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] options = getResources().getStringArray(R.array.listOrientationOptions);
                    int selectedIndex;
                    if (options != null) {
                        String orientation = mSharedPreferences.getString("listprefOrientation", "90");
                        if (!orientation.equals("Auto") && !orientation.equals("-1")) {
                            Integer.parseInt(orientation);
                            selectedIndex = 0;
                            for (int index = 0; index < options.length; index++) {
                                if (currentOrientation.equals(options[index])) {
                                    selectedIndex = index;
                                }
                            }
                        } else {
                            selectedIndex = 4;
                        }
                    } else {
                        selectedIndex = 0;
                    }
                    builder.setTitle("Orientation");
                    builder.setSingleChoiceItems(options, selectedIndex,
                            new OptionsListDialogListener(this, options, 1));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_sensetivity) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    IsUpdatingPreviewGUI = true;
                    if (SensetivityContainer.getVisibility() == View.VISIBLE) {
                        clearSeekBar();
                    } else {
                        SensetivityContainer.setVisibility(View.VISIBLE);
                    }
                    IsUpdatingPreviewGUI = false;
                }
            } else if (itemId == R.id.previewmenu_threshold) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // Parsed with default "0" for the search value, while the check below uses
                    // default "25". With no stored value, the check passes and the dialog looks
                    // for an option equal to "0".
                    motionPixelThreashold = Integer.parseInt(mSharedPreferences.getString("listMotionPixelThreashold", "0"));
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] options = getResources().getStringArray(R.array.listMotionPixelThresholdOptions);
                    int selectedIndex;
                    if (options != null
                            && Integer.parseInt(mSharedPreferences.getString("listMotionPixelThreashold", "25")) != 0) {
                        selectedIndex = 0;
                        for (int index = 0; index < options.length; index++) {
                            if (String.valueOf(motionPixelThreashold).equals(options[index])) {
                                selectedIndex = index;
                            }
                        }
                    } else {
                        selectedIndex = 0;
                    }
                    builder.setTitle("Threshold");
                    builder.setSingleChoiceItems(options, selectedIndex,
                            new OptionsListDialogListener(this, options, 4));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_timeout_betweencapture) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // The stored timeout (default "1000") is compared as text with each option to
                    // choose the preselected row. Row 0 is used when nothing matches.
                    int timeout = Integer.parseInt(mSharedPreferences.getString("listMotionTimeout", "1000"));
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] options = getResources().getStringArray(R.array.listMotionTimeoutOptions);
                    int selectedIndex;
                    if (options != null) {
                        Integer.parseInt(mSharedPreferences.getString("listMotionTimeout", "1000"));
                        selectedIndex = 0;
                        for (int index = 0; index < options.length; index++) {
                            if (String.valueOf(timeout).equals(options[index])) {
                                selectedIndex = index;
                            }
                        }
                    } else {
                        selectedIndex = 0;
                    }
                    builder.setTitle("Timeout between images");
                    builder.setSingleChoiceItems(options, selectedIndex,
                            new OptionsListDialogListener(this, options, 0));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_whitebalance) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    // Same pattern as color effects, using the available auto white balance modes.
                    // The stored mode defaults to 1.
                    int[] whiteBalanceModes = mBoundService.characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
                    if (whiteBalanceModes == null) {
                        ToastMe(getString(R.string.preview_camera2_no_supported_white));
                        return true;
                    }
                    Arrays.sort(whiteBalanceModes);
                    int currentMode = mSharedPreferences.getInt("WBModeCamera2", 1);
                    Log.e("talkitloudTAG", "TEST D White From refe:" + currentMode);
                    supported_WhiteBalanceMode_entries = new ArrayList<>();
                    int selected = 0;
                    // Example: modes {0, 1, 2, 3} with a stored mode of 1 gives selected 1.
                    // Without a match, row 0 stays selected.
                    for (int mode : whiteBalanceModes) {
                        if (currentMode == mode) {
                            Log.e("talkitloudTAG", "WhiteB:Selecetd:" + mode);
                            // the row of this mode: the entry added next
                            selected = supported_WhiteBalanceMode_entries.size();
                        }
                        supported_WhiteBalanceMode_entries.add(BVRCamera2APIManager.GetWhiteBalanceLabel(mode));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    CharSequence[] entries = supported_WhiteBalanceMode_entries.toArray(new String[supported_WhiteBalanceMode_entries.size()]);
                    builder.setTitle(R.string.preview_select_white_effect);
                    builder.setSingleChoiceItems(entries, selected, new CameraEffectDialogListener(this, 3));
                    builder.create().show();
                }
            } else if (itemId == R.id.previewmenu_zoom) {
                if (mShouldUnbind.get() && mBoundService != null) {
                    IsUpdatingPreviewGUI = true;
                    // Opens the zoom panel after SetZoom has scaled the stored zoom onto the bar,
                    // or hides every panel if it is already open.
                    if (ZoomContainer.getVisibility() == View.VISIBLE) {
                        clearSeekBar();
                    } else {
                        SetZoom();
                        ZoomContainer.setVisibility(View.VISIBLE);
                    }
                    IsUpdatingPreviewGUI = false;
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
        return true;
    }

    /**
     * Loaded from ZoomPreviewOpticalMax and ZoomPreviewOpticalMin in onStart, both defaulting to
     * 1.0.
     */
    public float maximumZoomLevelOptical, minimumZoomLevelOptical;

    /**
     * Runs only while the maximum is still 1 and the service has characteristics. On Android 11
     * (R) and later, it reads CONTROL_ZOOM_RATIO_RANGE and saves both bounds, so later onStart
     * calls load them from preferences.
     */
    public final void CheckIfOpticalZoomInit() {
        try {
            if (maximumZoomLevelOptical == 1) {
                if (mBoundService != null && mBoundService.characteristics != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Range<Float> rangeOptical = mBoundService.characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                        if (rangeOptical != null) {
                            maximumZoomLevelOptical = rangeOptical.getUpper();
                            minimumZoomLevelOptical = rangeOptical.getLower();

                            // Saved with apply(), so the write goes to disk in the background. The
                            // fields are already updated above.
                            mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMax", maximumZoomLevelOptical).apply();
                            mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMin", minimumZoomLevelOptical).apply();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * fingerSpacing, p1X, p1Y and mLastClickDown are plain fields. Their values are never set in
     * this file.
     */
    public float fingerSpacing = 0;
    /**
     * Loaded in onStart from ZoomPreviewOptical, default 1.
     */
    public float zoomLevelOptical = 1;

    /**
     * Updated by the reset menu item to the service's camFromRef, or "0".
     */
    public String camStr = "0";
    public float p1X = 0, p1Y = 0;
    public long mLastClickDown = 0;


    public AutoFitTextureView tx = null, tx2 = null;

    public GraphicOverlay mGraphicOverlay;
    public OverlayView overlay = null;
    public ImageView imgprocessed = null;
    /**
     * Loaded in onStart from pref_test_samsungdoublecamera.
     */
    public boolean areYouCrazySamsung;
    public TextView txtOverlay = null, txtZoom = null, txtFOV = null, txtFOV2 = null;

    /**
     * Overwritten in onCreate from chkcamera2 (default false). The initializer true only applies
     * before that.
     */
    public boolean IsCamera2 = true;

    /**
     * Each of these lists is rebuilt every time its dialog opens, so it holds only the labels of
     * the last dialog shown.
     */
    public ArrayList<String> supported_SceneMode_entries = null;
    public ArrayList<String> supported_ColorMode_entries = null;
    public ArrayList<String> supported_WhiteBalanceMode_entries = null;

    /**
     * Shows a short toast only while the host activity exists and is not finishing. It then posts
     * a Worker$2 task, built with the toast and the number 24, to run 1000 ms later on a new
     * Handler.
     */
    public final void ToastMeVeryShort(String msg) {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                try {
                    Toast ss = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    ss.show();
                    new Handler().postDelayed(new Worker$2(this, ss, 24), 1000);
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", ex.toString());
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "CameraMotionFragment::" + ex.toString());
        }
    }

    /**
     * Same guards as ToastMeVeryShort, without the delayed task. Both levels of failure are only
     * logged.
     */
    public final void ToastMe(String msg) {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                try {
                    Toast ss = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    ss.show();
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", ex.toString());
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "ToastMe::" + ex.toString());
        }
    }


    /**
     * motiondetectionalgo and motionPixelThreashold are refreshed from preferences each time their
     * menu dialogs open. They give the preselected rows.
     */
    public int motiondetectionalgo = 0, motionPixelThreashold = 25;

    /**
     * If any of the five panels is visible, all five are hidden. If none is visible, nothing
     * changes.
     */
    public final void clearSeekBar() {
        boolean IsThereVisibleContainer = ExposureContainer.getVisibility() == View.VISIBLE || ZoomContainer.getVisibility() == View.VISIBLE || SensetivityContainer.getVisibility() == View.VISIBLE ||
                ManualExposureContainer.getVisibility() == View.VISIBLE || AudioDetectionContainer.getVisibility() == View.VISIBLE;
        if (IsThereVisibleContainer) {
            ExposureContainer.setVisibility(View.GONE);
            ZoomContainer.setVisibility(View.GONE);
            SensetivityContainer.setVisibility(View.GONE);
            ManualExposureContainer.setVisibility(View.GONE);
            AudioDetectionContainer.setVisibility(View.GONE);
        }
    }

    private final int RC_CAMERA_PERM_PREVIEW = 2993;
    private final int RC_CAMERA_PERM_CAMERA = 2994;
    private final int RC_CAMERA_PERM_MOTIONDETECTION = 2996;
    private final int RC_CAMERA_PERM_SNAPPING = 2995;
    private final int RC_CAMERA_PERM_AUDIOSENSOR = 2997;

    /**
     * Starts as Record. The Set*Mode methods change it, and onCreateOptionsMenu reads it to choose
     * the menu resource.
     */
    public CameraMainServiceFragment$PreviewMode previewModeEnm = CameraMainServiceFragment$PreviewMode.Record;


    /**
     * Moves a seekbar by strength and clamps the result to 0..max. Example: progress 20, max 24
     * and strength +10 give 24. The progress is then committed as ExposurePreview, and the service
     * re-applies its Camera2 request parameters.
     */
    public final void changeSeekbar(SeekBar seekbar, int strength) {
        int value = seekbar.getProgress();
        value += strength;
        if (value < 0)
            value = 0;
        else if (value > seekbar.getMax())
            value = seekbar.getMax();

        // setProgress is skipped when the value did not change, for example a step past a limit
        // that is already reached. The save and re-apply below still run.
        if (value != seekbar.getProgress())
            seekbar.setProgress(value);

        // Read back from the bar, so the saved value is exactly what the seekbar holds.
        value = seekbar.getProgress();
        mSharedPreferences.edit().putInt("ExposurePreview", value).commit();
        if (mBoundService != null) {
            mBoundService.SetBuilderParamsCamera2APIFromPreview();
        }
    }


    /**
     * Switches to recording mode: only the record button is shown, the snapshot options and audio
     * panel are hidden, and previewModeEnm becomes Record so that the menu rebuild picks
     * ultimatepreviewmenu.
     */
    public final void SetRecordingMode() {
        if (mContext != null) {
            IsUpdatingPreviewGUI = true;
            ((RelativeLayout) rootView.findViewById(R.id.snapshot_continue_container)).setVisibility(View.GONE);
            ((RelativeLayout) rootView.findViewById(R.id.audio_detection_container)).setVisibility(View.GONE);
            previewModeEnm = CameraMainServiceFragment$PreviewMode.Record;
            ImageButton btnSnapshot = (ImageButton) rootView.findViewById(R.id.btnSnapshotSnapshot);
            SnapButton.setVisibility(View.GONE);
            clearSeekBar();
            btnMotionDetectionCamera.setVisibility(View.GONE);
            btnSnapshotCamera.setVisibility(View.GONE);
            btnRecordCamera.setVisibility(View.VISIBLE);
            btnSnapshot.setVisibility(View.GONE);
            btnAudioSensor.setVisibility(View.GONE);

            ((Activity) mContext).invalidateOptionsMenu();
            IsUpdatingPreviewGUI = false;
        }
    }

    /**
     * Switches to motion detection mode: only the motion detection button is shown, and
     * previewModeEnm becomes Motion, which maps to opencvmenu.
     */
    public final void SetMotionDetectionMode() {
        if (mContext != null) {
            IsUpdatingPreviewGUI = true;
            RelativeLayout snapshot_continue_conainer = rootView.findViewById(R.id.snapshot_continue_container);
            snapshot_continue_conainer.setVisibility(View.GONE);
            previewModeEnm = CameraMainServiceFragment$PreviewMode.Motion;
            btnMotionDetectionCamera.setVisibility(View.VISIBLE);
            btnSnapshotCamera.setVisibility(View.GONE);
            SnapButton.setVisibility(View.GONE);
            ImageButton btnSnapshot = (ImageButton) rootView.findViewById(R.id.btnSnapshotSnapshot);
            btnSnapshot.setVisibility(View.GONE);
            btnRecordCamera.setVisibility(View.GONE);
            btnAudioSensor.setVisibility(View.GONE);
            clearSeekBar();

            // In portrait, the sensitivity panel opens on its own unless opencvdetectionmode is
            // between 5 and 12. Example: mode 7 keeps it hidden, and mode 3 or 13 shows it.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (opencvdetectionmode < 5 || opencvdetectionmode >= 13) {
                    RelativeLayout motion_container = rootView.findViewById(R.id.motion_container);
                    motion_container.setVisibility(View.VISIBLE);
                }
            }

            ((Activity) mContext).invalidateOptionsMenu();
            IsUpdatingPreviewGUI = false;
        }
    }

    /**
     * Restores all four mode buttons to enabled, unpressed and idle text. It needs mContext to be
     * non-null for the string lookups.
     */
    public final void SetButtonsPreviewMode() {
        btnMotionDetectionCamera.setEnabled(true);
        btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect));
        btnMotionDetectionCamera.setPressed(false);
        btnSnapshotCamera.setEnabled(true);
        btnSnapshotCamera.setPressed(false);
        btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot));
        btnRecordCamera.setEnabled(true);
        btnRecordCamera.setPressed(false);
        btnRecordCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
        btnAudioSensor.setEnabled(true);
        btnAudioSensor.setPressed(false);
        btnAudioSensor.setText("Start");
    }

    /**
     * Acts only when the requested value differs from chkUseFullAutomatic, whose default is true.
     * It commits the new value and then, if bound, closes the preview session and starts a new one
     * so that the new mode takes effect.
     */
    public final void SetAutomaticMode(boolean valForAutomatic) {
        try {
            if (mSharedPreferences != null) {
                boolean currentVal = mSharedPreferences.getBoolean("chkUseFullAutomatic", true);
                if (currentVal != valForAutomatic) {
                    mSharedPreferences.edit().putBoolean("chkUseFullAutomatic", valForAutomatic).commit();
                    if (this.mBoundService != null) {
                        // Restart the preview session so the new mode is applied
                        try {
                            CameraCaptureSession previewSession = mBoundService.mPreviewSession;
                            if (previewSession != null) {
                                // The session is closed and the reference cleared before
                                // StartPreviewNew, so the new preview does not find the old
                                // session.
                                previewSession.close();
                                mBoundService.mPreviewSession = null;
                            }
                            mBoundService.StartPreviewNew();
                        } catch (Exception ex) {
                            // Restart errors go to the service's log, and the preference keeps its
                            // new value.
                            mBoundService.AppendLogError(ex.toString());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }


    /**
     * Set in onStart from listExtentionMode (default 0) and re-read with default -1 when the
     * extensions dialog opens, to choose the preselected row.
     */
    public int extentionmode = 0;

    /**
     * Switches the camera to manual mode and then fits the exposure seekbar to the camera's range.
     * It also attaches the plus and minus zoom controls (codes 0 and 10).
     */
    public final void SetBrighness() {
        try {
            if (this.mShouldUnbind.get() && mBoundService != null) {
                SetAutomaticMode(false);
                String camFromRef = mBoundService.camFromRef == null ? "0" : mBoundService.camFromRef;
                int min = 0;
                int max;
                try {
                    // If reading either bound throws, max becomes 0. min keeps its read value, or
                    // 0 if the first call failed.
                    min = BVRCamera2APIManager.GetExposureMin(mContext, camFromRef, mSharedPreferences);
                    max = BVRCamera2APIManager.GetExposureMax(mContext, camFromRef, mSharedPreferences);
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", ex.toString());
                    max = 0;
                }
                int range = max - min;
                int mid = Math.round(range / 2.0f);
                // The saved bar value defaults to the middle of the range and is clamped to
                // 0..range. Example: min -12, max 12 and a saved 30 give -12 + 30 = 18 > 12, so
                // the bar shows 24.
                int barvalue = mSharedPreferences.getInt("ExposurePreview", mid);
                if (min + barvalue > max) {
                    barvalue = range;
                }
                if (barvalue < 0) {
                    barvalue = 0;
                }
                seekBarExposure.setMax(range);
                seekBarExposure.setProgress(barvalue);
                ZoomControls controls = (ZoomControls) rootView.findViewById(R.id.exposure_seekbar_zoom);
                controls.setOnZoomInClickListener(new ButtonClickListener(this, 0));
                controls.setOnZoomOutClickListener(new ButtonClickListener(this, 10));
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * Maps the stored zoom onto a fixed 0 to 800 bar: progress = round(800 * current /
     * ZoomPreviewFloatMax). Example: current 2 and max 8 give 200. With the default max of 800,
     * the stored value is used as it is.
     */
    public final void SetZoom() {
        try {
            if (this.mShouldUnbind.get() && mBoundService != null) {
                float maximum = mSharedPreferences.getFloat("ZoomPreviewFloatMax", 800f);
                float currentVal = mSharedPreferences.getFloat("ZoomPreviewFloat", 1);
                seekBarZoom.setMax(800);
                currentVal = 800f * currentVal / maximum;
                seekBarZoom.setProgress(Math.round(currentVal));
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * Focus to point on autofocus
     *
     * @param event touch event on the preview
     */
    public final void FocusToPoint(MotionEvent event) {
        // Sets autofocus to a 300 by 300 sensor region around the touched point and triggers one
        // focus run. It acts only when the service's ServiceState is 150, 30 or 60, and only if
        // the camera supports at least one AF region.
        MainService service = this.mBoundService;
        try {
            int state = service.ServiceState;
            if (state != 150 && state != 30 && state != 60) {
                return;
            }
            boolean isMeteringSupported;
            try {
                // CONTROL_MAX_REGIONS_AF is an Integer. A missing value throws on unboxing and is
                // caught here, and the touch is then ignored.
                isMeteringSupported = service.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
            } catch (Exception ex) {
                service.AppendLogError(ex.toString());
                isMeteringSupported = false;
            }
            if (!isMeteringSupported) {
                service.AppendLogDebug("MainService::Meterring is not suported");
                return;
            }
            // The active array gives the sensor's size in pixels. Touch positions are scaled by
            // it, using the fraction of the preview texture's width or height.
            Rect sensorArea = service.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Preview coordinates are mapped onto the sensor with width and height swapped
            int sensorY = (int) (event.getX() / service.autoTexturePreview.getWidth() * sensorArea.height());
            // The region's corner sits 150 pixels up and left of the touched point, clamped at 0.
            // Example: sensor 4000x3000, preview 1080x1920 and a touch at (540, 960) give left
            // 1850 and top 1350.
            int left = Math.max((int) (event.getY() / service.autoTexturePreview.getHeight() * sensorArea.width()) - 150, 0);
            int top = Math.max(sensorY - 150, 0);
            service.AppendLogDebug("MainService::Meteriing:" + left + " FROM "
                    + service.autoTexturePreview.getWidth() + " y: " + top + " from "
                    + service.autoTexturePreview.getHeight() + " 300 300");
            // Width and height are fixed at 300 and the weight is 999, just under the Camera2
            // maximum of 1000.
            MeteringRectangle focusArea = new MeteringRectangle(left, top, 300, 300, 999);
            // Stored on the service, which keeps the region that was last set.
            service.focusAreaTouch = focusArea;
            service.mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusArea});
            // CONTROL_MODE_AUTO and AF_MODE_AUTO are set, so the AF trigger below runs a single
            // focus scan.
            service.mCaptureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            service.mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            // CONTROL_AF_TRIGGER_START goes to the camera in one capture below; the builder is
            // then set back to idle for the repeating request.
            service.mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            try {
                state = service.ServiceState;
                // States 30 and 130 use the recording session, and states 150 and 60 use the
                // preview session. The set of states here differs from the entry check above.
                if (state == 30 || state == 130 || state == 150 || state == 60) {
                    CameraCaptureSession session = (state == 30 || state == 130)
                            ? service.mRecordingSession : service.mPreviewSession;
                    if (session != null) {
                        session.capture(service.mCaptureRequestBuilder.build(), null, service.mBackgroundHandler);
                        service.mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                        session.setRepeatingRequest(service.mCaptureRequestBuilder.build(), null, service.mBackgroundHandler);
                    } else {
                        service.AppendLogError("Something went wrtong::FocusToPoint::ServiceState::" + service.ServiceState);
                    }
                }
            } catch (Exception ex) {
                service.AppendLogError(ex.toString());
            }
            // The toast is shown once the metering steps are done, even when the capture step only
            // logged an error.
            service.ToastMeShort("Autofocus was set to area");
        } catch (Exception ex) {
            service.AppendLogError(ex.toString());
        }
    }
}
