/*
 * Shows a live Camera2 preview on a texture view and lets the user tune digital and optical zoom,
 * exposure, white balance, color effect and scene mode, saving each choice in the default
 * SharedPreferences. onResume starts a background handler thread, and the camera is opened through
 * InitCameraWithPermission and InitCamera, which read the camera characteristics, pick an output
 * size and call openCamera with stateCallback under mCameraOpenCloseLock. SetCameraChars copies
 * the stored settings into the shared captureRequestBuilder and can resubmit it as the repeating
 * request. The seek bar, dialog and session helper classes reach back into the public fields and
 * call updatePreview or SetCameraChars. onPause releases the camera and stops the thread, and the
 * three menu dialogs and the seek bars act only while previewState is Preview.
 */
package com.selvitro.talkitloud;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.tracing.Trace;
import pub.devrel.easypermissions.EasyPermissions;

import com.selvitro.BVRTrimmer.TrimmerGestureListener;
import com.selvitro.BVRTrimmer.TrimmerTouchListener;
import com.selvitro.talkitloud.Camera.AutoFitTextureView;
import com.selvitro.talkitloud.Camera.BVRCamera1APIManager;
import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;
import pub.devrel.easypermissions.AppSettingsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;

import okhttp3.Cache$1;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * preview fragment, preview video settings
 */
public class PreviewCamera2Fragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Lifecycle of the preview: Preview is set when a repeating request has been submitted
     * (updatePreview, PreviewSessionCallback), and ReleaseCamera puts it back to Stopped.
     */
    public enum PreviewState {
        Stopped,
        Starting,
        Preview,
        Closing
    }

    /**
     * Built on first onCreateView with the context. Its owner field is read as SharedPreferences
     * there.
     */
    public Cache$1 utils;
    /**
     * Set in onAttach and cleared in onDetach; onCreate and onCreateView fall back to getContext()
     * while it is null.
     */
    public Context mContext;
    /**
     * Default preferences, loaded in onCreate; every camera setting key written here and by the
     * listener classes lives in this store.
     */
    public SharedPreferences mSharedPreferences;
    // Member variables:
    public final String TAG = "talkitloudTAGPREVIEW";
    /**
     * String id handed to CameraManager, read from "listprefCamera" with default "0"; SelectCamera
     * writes the index it is given as a decimal string.
     */
    public String cameraId;
    /**
     * Shared request builder that SetCameraChars, SetZoomOptical and the seek bar listener change
     * in place; a change reaches the camera only when the builder is rebuilt and submitted again
     * with setRepeatingRequest.
     */
    public CaptureRequest.Builder captureRequestBuilder;
    public AutoFitTextureView mTextureView;
    public SeekBar seekBarZoom;
    public SeekBar seekBarExposure;
    public TextView txtZoomValue;
    public TextView txtZoomOptical = null;
    public TextView txtExposure;
    public TextView txtfov = null;
    /**
     * Read by the menu handler and the seek bar listener to ignore input until the preview is
     * running.
     */
    public PreviewState previewState = PreviewState.Stopped;
    /**
     * First SurfaceTexture output size from the stream map; configureTransform does nothing while
     * it is null.
     */
    public Size imageDimension;
    /**
     * Created in onResume and quit and nulled in onPause, so each resume gets a new thread.
     */
    public HandlerThread mBackgroundThread;
    /**
     * Handler on the background thread's looper, passed to setRepeatingRequest so capture
     * callbacks run off the UI thread.
     */
    public Handler mBackgroundHandler;
    public CameraDevice cameraDevice;
    public CameraCaptureSession cameraCaptureSessions;
    public CameraCharacteristics characteristics;
    public View rootView = null;
    /**
     * Label lists rebuilt each time a dialog opens; PreviewSelectionListener reads them by the
     * clicked row index, so their order must match the dialog items.
     */
    public ArrayList supported_SceneMode_entries = null;
    public ArrayList supported_ColorMode_entries = null;
    public ArrayList supported_WhiteBalanceMode_entries = null;

    /**
     * Bounds of CONTROL_ZOOM_RATIO_RANGE, read only on API 30 and above; SetZoomOptical clamps to
     * them and they stay 0 until read.
     */
    public float maximumZoomLevelOptical;
    public float minimumZoomLevelOptical;

    /**
     * Number of digital zoom steps; the zoom bar gets a max of maxZoom - 1 so progress 0 means X1,
     * e.g. 8 gives progress 0..7 for X1..X8.
     */
    public int maxZoom = 8;
    /**
     * Override index from "listTestPrefCamera"; "-1" means no override and IsPhysicalCamera stays
     * false.
     */
    public int TestPhysicalWideCamera = -1;
    public boolean IsPhysicalCamera = false;
    /**
     * Single permit: InitCamera must obtain it before openCamera, and closeCamera waits for it
     * before closing the session and device.
     */
    public final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Receives the device events produced by openCamera in InitCamera.
     */
    public final CameraDeviceStateCallback stateCallback = new CameraDeviceStateCallback(this, 2);
    public int textureWidth = 0;
    public int textureHeight = 0;
    /**
     * Installed on the texture view in onCreateView and again in onResume when the texture is not
     * yet available.
     */
    public final PreviewTextureListener textureListener = new PreviewTextureListener(this, 2);
    public float fingerSpacing = 0.0F;
    /**
     * Starting optical zoom ratio; SetCameraChars passes it to SetZoomOptical, which clamps it to
     * the camera's range.
     */
    public float zoomLevelOptical = 1.0F;


    /**
     * Maps each display rotation constant to degrees: ROTATION_0 to 90, ROTATION_90 to 0,
     * ROTATION_180 to 270 and ROTATION_270 to 180.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Created lazily by CheckAndInitBVRCamera; SelectCamera sets it to null to force a new manager
     * for the new camera.
     */
    public BVRCameraManager mgr;

    /**
     * Builds a manager only while mgr is null, using the Camera2 class when "chkcamera2" is true
     * or absent and the Camera1 class otherwise; SetCameraChars and the exposure seek bar cast mgr
     * to BVRCamera2APIManager, so they need the Camera2 branch.
     */
    public final void CheckAndInitBVRCamera() {
        if (mgr == null) {
            if (mSharedPreferences.getBoolean("chkcamera2", true)) {
                mgr = new BVRCamera2APIManager(mContext);
            } else {
                mgr = new BVRCamera1APIManager(mContext);
            }
        }
    }


    public PreviewCamera2Fragment() {
        // Required empty public constructor
    }

    // Resets exposure, white balance, color effect and scene mode to their defaults
    public static void ResetCameraDefaults(PreviewCamera2Fragment fragment) {
        SharedPreferences.Editor editor = fragment.mSharedPreferences.edit();
        try {
            if (fragment.characteristics != null) {
                // Exposure is stored as seek bar progress, an offset from the minimum, so the
                // centre is round((max - min) / 2); with min -12 and max 12 that stores 12, shown
                // on screen as -12 + 12 = 0.
                editor.putInt("ExposurePreview",
                        Math.round((BVRCameraManager.GetExposureMax(fragment.mContext, fragment.cameraId, fragment.mSharedPreferences)
                                - BVRCameraManager.GetExposureMin(fragment.mContext, fragment.cameraId, fragment.mSharedPreferences)) / 2f));
                // Same fallbacks SetCameraChars uses: 1 is CONTROL_AWB_MODE_AUTO, and 0 is
                // CONTROL_EFFECT_MODE_OFF and CONTROL_SCENE_MODE_DISABLED; nothing is written when
                // characteristics is still null.
                editor.putInt("WBModeCamera2", 1);
                editor.putInt("ColorEffectCamera2", 0);
                editor.putInt("SceneModeCamera2", 0);
                // commit is synchronous, so a SetCameraChars call right after this reads the reset
                // values.
                editor.commit();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    // Stores the chosen camera and reloads its settings
    public static void SelectCamera(PreviewCamera2Fragment fragment, int cameraIndex) {
        String logTag = fragment.TAG;
        // Does nothing until the preview texture exists, so the camera cannot be switched before
        // the view is laid out.
        if ((fragment.mTextureView != null) && (fragment.mTextureView.isAvailable())) {
            try {
                fragment.cameraId = String.valueOf(cameraIndex);
                fragment.mSharedPreferences.edit().putString("listprefCamera", fragment.cameraId).commit();
                // Dropping the old manager makes CheckAndInitBVRCamera build one for the new
                // camera and the current "chkcamera2" flag.
                fragment.mgr = null;
                fragment.CheckAndInitBVRCamera();
                // Stores orientation "90" for a camera the manager does not report as selfie and
                // "270" for a selfie camera.
                if (!fragment.mgr.GetSelfieCameraId(cameraIndex)) {
                    fragment.mSharedPreferences.edit().putString("listprefOrientation", "90").commit();
                } else {
                    fragment.mSharedPreferences.edit().putString("listprefOrientation", "270").commit();
                }
                // The manager opens the camera only long enough to reload resolutions and
                // autofocus, then closes it before SetCameraChars touches the preview request.
                fragment.mgr.InitCamera();
                boolean resolutionReloaded = fragment.mgr.ReloadResolutionForCamera();
                boolean autofocusReloaded = fragment.mgr.ReloadAutofocusForCamera();
                fragment.mgr.ReloadPictureResolutionForCamera();
                fragment.mgr.ReloadPictureResolutionForCameraMotionDetection();
                fragment.mgr.CloseCamera();
                // A failed resolution or autofocus reload only shows a toast and a log entry; the
                // method still goes on to SetCameraChars.
                if (!resolutionReloaded || !autofocusReloaded) {
                    fragment.ToastMe(fragment.getString(R.string.prevew_camera2_reset_to_defaults));
                    Log.e(logTag, "Something went wrong - reselect camera");
                }
                // false updates the builder and the controls without resubmitting the repeating
                // request.
                fragment.SetCameraChars(false);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
                fragment.ToastMe(fragment.getString(R.string.preview_camera2_failed_start_preview));
            }
        }
    }

    //region Override Fragments
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }
        // Preferences must be loaded here before onCreateView and InitCamera read them; the camera
        // id defaults to "0" when none is stored.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        cameraId = mSharedPreferences.getString("listprefCamera", "0");
        final boolean IsLegacy = mSharedPreferences.getBoolean("IsLegacy", false);


        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items the host already added so only the previewmenu entries remain.
        menu.clear();
        inflater.inflate(R.menu.previewmenu, menu);
    }

    /**
     * Each of the three items builds a single-choice dialog from the modes the camera advertises,
     * preselecting the row whose value equals the stored preference; every path returns true, and
     * nothing opens until previewState is Preview.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle other action bar items...
        switch (item.getItemId()) {
            case R.id.previewmenu_colormode:
                if (previewState != PreviewState.Preview) {
                    return true;
                }

                if (characteristics != null) {
                    try {
                        int[] supportedOptions = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
                        if (supportedOptions != null) {
                            // Sorted ascending so rows appear in numeric mode order;
                            // PreviewSelectionListener sorts the same key again when it maps a
                            // label back to a value.
                            Arrays.sort(supportedOptions);
                            int RefValue = mSharedPreferences.getInt("ColorEffectCamera2", CaptureRequest.CONTROL_EFFECT_MODE_OFF);
                            // Stays 0 when the stored value is not among the advertised modes, so
                            // the first row is preselected.
                            int SelectedItem = 0;
                            int counter = 0;
                            supported_ColorMode_entries = new ArrayList<>();

                            for (int supportedOption : supportedOptions) {
                                if (RefValue == supportedOption) {
                                    SelectedItem = counter;
                                }
                                counter++;
                                supported_ColorMode_entries.add(BVRCamera2APIManager.GetColorLabel(supportedOption));
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // A String[] is also a CharSequence[] through array covariance, so
                            // this cast succeeds.
                            CharSequence[] items = (CharSequence[]) supported_ColorMode_entries.toArray(new String[supported_ColorMode_entries.size()]);
                            builder.setTitle(R.string.preview_fragment_select_color_effect);
                            // Variant 0 makes the listener store the choice under
                            // "ColorEffectCamera2".
                            builder.setSingleChoiceItems(items, SelectedItem, new PreviewSelectionListener(this, 0));
                            AlertDialog alert = builder.create();
                            try {
                                // show can throw when the activity is going away; the error is
                                // only logged.
                                alert.show();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        } else {

                            ToastMe(getString(R.string.preview_camera2_no_supported_color_effect));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                return true;

            case R.id.previewmenu_cameramode:
                if (previewState != PreviewState.Preview) {
                    return true;
                }

                if (characteristics != null) {
                    try {
                        int[] supportedOptions = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
                        if (supportedOptions != null) {
                            Arrays.sort(supportedOptions);
                            int RefValue = mSharedPreferences.getInt("SceneModeCamera2", CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                            int SelectedItem = 0;
                            int counter = 0;
                            String DisableMode = BVRCamera2APIManager.GetSceneLabel(CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                            supported_SceneMode_entries = new ArrayList<>();

                            // add the disabled mode when the camera does not list it
                            if (!Trace.IsArrayContains(supportedOptions, CaptureRequest.CONTROL_SCENE_MODE_DISABLED)) {
                                Log.e(TAG, "Scene :manuall add disabled:" + DisableMode + " val 0");
                                supported_SceneMode_entries.add(DisableMode);
                                // After prepending the disabled label, counting starts at 1 so
                                // SelectedItem still points at the matching row; with modes [1, 2]
                                // and stored 2 the list is [disabled, label 1, label 2] and row 2
                                // is selected.
                                counter++;
                            }
                            for (int supportedOption : supportedOptions) {
                                if (RefValue == supportedOption) {
                                    SelectedItem = counter;
                                }
                                counter++;
                                Log.e(TAG, "Scene :" + BVRCamera2APIManager.GetSceneLabel(supportedOption) + " val " + supportedOption);
                                supported_SceneMode_entries.add(BVRCamera2APIManager.GetSceneLabel(supportedOption));
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            CharSequence[] items = (CharSequence[]) supported_SceneMode_entries.toArray(new String[supported_SceneMode_entries.size()]);
                            builder.setTitle(R.string.preview_fragment_select_scene_effect);
                            // Variant 1 makes the listener store the choice under
                            // "SceneModeCamera2".
                            builder.setSingleChoiceItems(items, SelectedItem, new PreviewSelectionListener(this, 1));
                            AlertDialog alert = builder.create();
                            try {
                                alert.show();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }

                        } else {
                            ToastMe(getString(R.string.preview_camera2_no_supported_color_effect));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                return true;

            case R.id.previewmenu_whitebalance:
                if (previewState != PreviewState.Preview) {
                    return true;
                }

                if (characteristics != null) {
                    try {
                        int[] supportedWhiteOptions = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
                        if (supportedWhiteOptions != null) {
                            Arrays.sort(supportedWhiteOptions);
                            // Falls back to CONTROL_AWB_MODE_AUTO when no white balance has been
                            // stored.
                            int RefValue = mSharedPreferences.getInt("WBModeCamera2", CaptureRequest.CONTROL_AWB_MODE_AUTO);
                            Log.e(TAG, "TEST D White From refe:" + RefValue);
                            int SelectedItem = 0;
                            int counter = 0;
                            supported_WhiteBalanceMode_entries = new ArrayList<>();

                            for (int supportedWhiteOption : supportedWhiteOptions) {
                                if (RefValue == supportedWhiteOption) {
                                    SelectedItem = counter;
                                    Log.e(TAG, "WhiteB:Selecetd:" + supportedWhiteOption);
                                }
                                counter++;
                                supported_WhiteBalanceMode_entries.add(BVRCamera2APIManager.GetWhiteBalanceLabel(supportedWhiteOption));
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            CharSequence[] items = (CharSequence[]) supported_WhiteBalanceMode_entries.toArray(new String[supported_WhiteBalanceMode_entries.size()]);
                            builder.setTitle(R.string.preview_select_white_effect);
                            // Variant 2 falls into the listener's default branch, which stores
                            // "WBModeCamera2".
                            builder.setSingleChoiceItems(items, SelectedItem, new PreviewSelectionListener(this, 2));
                            AlertDialog alert = builder.create();
                            try {
                                alert.show();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }

                        } else {

                            ToastMe(getString(R.string.preview_camera2_no_supported_white));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                }
                return true;

            default:
                // If we got here, the user's action was not recognized.
                return true;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.preview_fragment_camera2api, container, false);

        if (mContext == null) {
            mContext = getContext();
        }


        // While the service runs, the menu is switched off and no controls are wired, so on a
        // first creation mTextureView stays null and onResume opens nothing.
        if ((MainService.IS_ACTIVITY_RUNNING)) {
            ToastMe(getString(R.string.preview_close_service));

            setHasOptionsMenu(false);


        } else {

            mTextureView = rootView.findViewById(R.id.textureviewpreviewCamera2api);
            // The listener lets the camera open once the surface becomes available.
            mTextureView.setSurfaceTextureListener(textureListener);

            seekBarZoom = rootView.findViewById(R.id.seekbarZoomCamera2api);
            txtZoomValue = rootView.findViewById(R.id.txtZoomValueCamera2api);
            // Variant 0 drives the digital zoom and variant 1 the exposure.
            seekBarZoom.setOnSeekBarChangeListener(new PreviewSeekBarListener(this, 0));

            seekBarExposure = rootView.findViewById(R.id.seekbarExposureCamera2api);
            txtExposure = rootView.findViewById(R.id.txtExposureValueCamera2api);
            seekBarExposure.setOnSeekBarChangeListener(new PreviewSeekBarListener(this, 1));

            txtZoomOptical = rootView.findViewById(R.id.txtzoomoptical);
            txtZoomOptical.setText("");

            txtfov = rootView.findViewById(R.id.txtfov);

            Button btnReset = rootView.findViewById(R.id.btnResetCamera2api);
            btnReset.setOnClickListener(new PreviewButtonClickListener(this, 2));

            // Touches on the root view go through a GestureDetector before reaching the touch
            // listener.
            GestureDetector geo = new GestureDetector(getActivity(), new TrimmerGestureListener(this, 1));
            rootView.setOnTouchListener(new TrimmerTouchListener(this, geo, 1));
        }

        if (utils == null) {
            utils = new Cache$1(mContext, 4);
        }


        ((SharedPreferences) utils.owner).getBoolean("chkcamera2", false);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new thread is needed on every resume because onPause quits the previous one and nulls
        // both fields.
        mBackgroundThread = new HandlerThread("Camera Background");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());

        // An available texture (after a pause) opens the camera again at once; otherwise the
        // camera opens from the texture callback.
        if (mTextureView != null) {
            // Opening needs an available texture, because InitCamera returns without opening the
            // camera when the texture view is not available.
            if (mTextureView.isAvailable()) {
                InitCameraWithPermission();
            } else {
                mTextureView.setSurfaceTextureListener(textureListener);
            }
        }
    }

    @Override
    public void onPause() {
        // The camera is closed first so its session shuts down while the background handler thread
        // is still alive.
        ReleaseCamera();

        // quitSafely lets already queued messages finish, and join waits until the thread has
        // ended before the fields are cleared.
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Breaks drawable callbacks and empties view groups so the dropped view tree is not kept
        // alive after destruction.
        unbindDrawables(rootView);
        rootView = null;
    }
    //endregion Override Fragments


    //region EasyPermission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied and
        // runs the @AfterPermissionGranted method with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this again once every permission for request code 2315 is granted, so
     * the code passed to requestPermissions must stay 2315.
     */
    @AfterPermissionGranted(2315)
    final void InitCameraWithPermission() {
        String[] perms = TuplesKt.GetPermissionStringsPreview(mContext);
        // The permission list comes from TuplesKt.GetPermissionStringsPreview; InitCamera runs
        // only when all of them are held.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Already have permission, do the thing
            InitCamera();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "The camera permission is needed for the preview", 2315, perms);
        }
    }

    /**
     * Left empty because a full grant reruns InitCameraWithPermission through the annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPerms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a "don't ask again" denial only the system settings screen can grant the
        // permission, so that dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    //endregion

    //Region Helpers

    public final void unbindDrawables(View view) {


        // Clearing the drawable callback stops the background drawable from holding a reference to
        // its view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if ((view instanceof ViewGroup) && (!(view instanceof AdapterView))) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

        // Runs on every recursive call as well; it drops the exposure views so later code cannot
        // reach a destroyed view.
        seekBarExposure = null;
        txtExposure = null;

    }

    //endregion Helpers

    public final void ReleaseCamera() {
        try {
            // A stopped preview has nothing open; the finally block sets Stopped even when closing
            // throws.
            if (previewState != PreviewState.Stopped) {
                closeCamera();
            }
        } catch (Exception e) {
            Log.e(TAG, "ReleaseCamera" + e.toString());
        } finally {
            previewState = PreviewState.Stopped;
        }
    }

    public final void ToastMe(String msg) {
        try {
            // requireActivity throws when the fragment is detached; that exception is caught and
            // the toast is skipped.
            if (!requireActivity().isFinishing()) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void closeCamera() {
        try {
            // Blocks until no open holds the permit; the session is closed before the device that
            // owns it.
            mCameraOpenCloseLock.acquire();
            if (null != cameraCaptureSessions) {
                cameraCaptureSessions.close();
                cameraCaptureSessions = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }

        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    public final void InitCamera() {

        int QualityCamera;
        final String logTag = TAG;
        // The manager must exist before the profile and selfie lookups below.
        CheckAndInitBVRCamera();

        mgr.ReloadCameraFirstTime(false);


        //Read parameters from user perspective
        String tmpQuality = mSharedPreferences.getString("listprefResolutions", "5");
        // A missing value gives "5", and a non-numeric stored value also falls back to quality 5.
        try {
            QualityCamera = Integer.parseInt(tmpQuality);
        } catch (Exception e) {
            String s = e.toString();
            QualityCamera = 5;
        }

        int CameraSelected = 0;
        try {
            // A non-numeric camera id leaves CameraSelected at 0 and is only logged.
            CameraSelected = Integer.valueOf(cameraId);
        } catch (Exception e) {
            Log.e(TAG, "error on init camera " + cameraId + " " + e.toString());
        }
        mgr.GetProfileByID(QualityCamera, CameraSelected);
        mgr.GetSelfieCameraId(CameraSelected);

        //wide physical camera
        final String overridePhysicalCamera = mSharedPreferences.getString("listTestPrefCamera", "-1");
        // "-1" means no override; a non-numeric value throws before IsPhysicalCamera is set, so it
        // keeps its previous value.
        if ((overridePhysicalCamera != null) && (!overridePhysicalCamera.equals("-1"))) {
            try {
                TestPhysicalWideCamera = Integer.parseInt(overridePhysicalCamera);
                IsPhysicalCamera = true;
                final String aa = String.valueOf(TestPhysicalWideCamera);

            } catch (Exception e) {
                String s = e.toString();
            }
        } else {
            IsPhysicalCamera = false;
        }

        // Without an available texture nothing is opened; the texture listener path has to call
        // again later.
        if ((mTextureView != null) && (mTextureView.isAvailable())) {

            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

            try {
                if (!IsPhysicalCamera) {
                    // The id is reread from preferences so it matches the camera last stored by
                    // SelectCamera.
                    cameraId = mSharedPreferences.getString("listprefCamera", "0");
                } else {
                    cameraId = mSharedPreferences.getString("listprefCamera", "0");
                }
                if (!IsPhysicalCamera) {
                    characteristics = manager.getCameraCharacteristics(cameraId);
                } else {
                    characteristics = manager.getCameraCharacteristics(cameraId);
                }
                BVRCamera2APIManager.GetHFOV(characteristics);
                // Horizontal field of view shown with two decimals.
                txtfov.setText("FOV:" + String.format("%.2f", BVRCamera2APIManager.GetHFOV(characteristics)));


                // The zoom ratio range exists only from API 30; on older devices the optical
                // bounds keep their previous values.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Range<Float> range = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                    if (range != null) {
                        maximumZoomLevelOptical = (float) range.getUpper();
                        minimumZoomLevelOptical = (float) range.getLower();

                        mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMax", maximumZoomLevelOptical).apply();
                        mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMin", minimumZoomLevelOptical).apply();
                    }
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // The first advertised size becomes the preview size; a null map throws here, the
                // catch logs it and the camera is not opened.
                imageDimension = map.getOutputSizes(SurfaceTexture.class)[0];
                // Without the camera permission there is nothing to open
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Waits at most 2.5 seconds for the permit; a timeout throws, the catch below logs
                // it and the camera stays closed.
                if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }

                if (!IsPhysicalCamera) {
                    // A null handler makes CameraManager deliver stateCallback events on the
                    // calling thread's looper.
                    manager.openCamera(cameraId, stateCallback, null);
                } else {
                    manager.openCamera(cameraId, stateCallback, null);
                }


            } catch (CameraAccessException e) {
                Log.e(logTag, "openCamera Error:" + e.toString());


            } catch (Exception e) {
                Log.e(logTag, "openCamera Error:" + e.toString());
            }
        }

    }

    /**
     * Resubmits the current builder as the repeating request on the background handler and marks
     * the state Preview; with no device it only logs, and an access error leaves the state
     * unchanged.
     */
    public final void updatePreview() {
        if (null == cameraDevice) {
            Log.e(TAG, "updatePreview error, return");
            return;
        }
        try {
            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, mBackgroundHandler);
            previewState = PreviewState.Preview;
        } catch (CameraAccessException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Rebuilds the preview request from characteristics and preferences: optical zoom, digital
     * zoom, focus, exposure, white balance, effect and scene, while syncing both seek bars and
     * labels. It needs characteristics, captureRequestBuilder, both seek bars and a Camera2
     * manager in place; UpdatePreviewMode decides whether the result is resubmitted.
     */
    public final void SetCameraChars(boolean UpdatePreviewMode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Range<Float> range = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            if (range != null) {
                maximumZoomLevelOptical = (float) range.getUpper();
                minimumZoomLevelOptical = (float) range.getLower();

                mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMax", maximumZoomLevelOptical).apply();
                mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMin", minimumZoomLevelOptical).apply();
            }


            // Applies the starting optical ratio clamped to the range just read.
            SetZoomOptical(captureRequestBuilder, zoomLevelOptical);
            mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMax", maximumZoomLevelOptical).apply();
            mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMin", minimumZoomLevelOptical).apply();
        }

        // Digital zoom factor saved by the zoom bar; 1 means no crop.
        float current = mSharedPreferences.getFloat("ZoomPreviewFloat", 1f);
        // Cast to int after abs, so a reported 7.9 becomes 7 steps.
        maxZoom = (int) Math.abs(BVRCamera2APIManager.GetMaxZoom(characteristics));
        mSharedPreferences.edit().putInt("ZoomPreviewMax", maxZoom).apply();

        int xCurrent = maxZoom;

        // Progress 0 stands for X1, so the top is one below the step count.
        seekBarZoom.setMax(xCurrent - 1);
        String logTag = TAG;
        Rect rect = BVRCamera2APIManager.getZoomRect(current, characteristics);
        if (rect != null) {
            try {
                captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);

            } catch (Exception e) {
                Log.e(logTag, "Error updating zoom: " + e.toString());
            }
        }
        String tmpZoom = "X" + current;
        txtZoomValue.setText(tmpZoom);

        // Progress is factor minus one, e.g. stored 3.0 gives progress 2; setProgress fires
        // onProgressChanged when the value changes, and in Preview that reapplies the zoom and
        // calls updatePreview.
        seekBarZoom.setProgress(Math.round(current - 1));

        // focus

        int mode = Integer.parseInt(((BVRCamera2APIManager) mgr).GetDeafultAutofocusValue(characteristics));
        // The default autofocus value arrives as a string and is parsed here; a parse error is not
        // caught in this method.
        mgr.ChooseFocusMode(captureRequestBuilder, mode);


        // exposure
        int valMin = 0;
        int valMax = 0;
        try {
            // When either bound throws, both stay 0 and the exposure bar has no range.
            valMin = BVRCamera2APIManager.GetExposureMin(mContext, cameraId, mSharedPreferences);
            valMax = BVRCamera2APIManager.GetExposureMax(mContext, cameraId, mSharedPreferences);


        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }

        int val = Math.round((valMax - valMin) / 2f);
        int progress = mSharedPreferences.getInt("ExposurePreview", val);
        // Clamps stored progress to the bar's range: with min -12 and max 12, a stored 30 becomes
        // 24 and a negative value becomes 0.
        if (progress + valMin <= valMax) {

        } else
            progress = valMax - valMin;

        if (progress < 0) {
            progress = 0;
        }
        // The bar spans max - min, and the absolute exposure is min + progress.
        seekBarExposure.setMax(valMax - valMin);
        seekBarExposure.setProgress(progress);


        txtExposure.setText(String.format("%d", valMin + progress));


        ((BVRCamera2APIManager) mgr).setExposureCamera2(valMin + progress, captureRequestBuilder, characteristics, valMin, valMax);

        //white-balance
        int wb = mSharedPreferences.getInt("WBModeCamera2", CameraMetadata.CONTROL_AWB_MODE_AUTO);
        // The stored white balance, effect and scene values go into the builder unchecked; the
        // dialogs only store values the camera advertised, plus 0 when a label matches none.
        captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, wb);

        //Color Effect
        int colorE = mSharedPreferences.getInt("ColorEffectCamera2", CameraMetadata.CONTROL_EFFECT_MODE_OFF);

        captureRequestBuilder.set(CaptureRequest.CONTROL_EFFECT_MODE, colorE);

        //scene
        int SceneMod = mSharedPreferences.getInt("SceneModeCamera2", CameraMetadata.CONTROL_SCENE_MODE_DISABLED);

        captureRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, SceneMod);


        // With false the new settings stay in the builder until the next setRepeatingRequest.
        if (UpdatePreviewMode) {
            try {

                cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, mBackgroundHandler);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }
    }

    /**
     * Works only on API 30 and above with characteristics and a builder present; it clamps the
     * ratio to the camera's range, e.g. 12 with range 0.6..10 becomes 10 and the label reads
     * "X10.00", and the label is hidden at exactly 1.
     */
    public final void SetZoomOptical(CaptureRequest.Builder captureBuilder, float zoomLevel) {
        try {
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
                    && (characteristics != null) && (captureBuilder != null)) {
                if (zoomLevel > maximumZoomLevelOptical) {
                    zoomLevel = maximumZoomLevelOptical;
                }
                if (zoomLevel < minimumZoomLevelOptical) {
                    zoomLevel = minimumZoomLevelOptical;
                }

                if (zoomLevel == 1) {
                    txtZoomOptical.setVisibility(View.INVISIBLE);
                } else {
                    txtZoomOptical.setVisibility(View.VISIBLE);
                    txtZoomOptical.setText("X" + String.format("%.2f", zoomLevel));
                }

                captureBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomLevel);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Fits the preview buffer to the view for the current display rotation; the buffer rect swaps
     * width and height to match the sensor's landscape buffer.
     */
    public final void configureTransform(int width, int height) {
        try {
            Activity activity = getActivity();
            if (null == mTextureView || null == imageDimension || null == activity) {
                return;
            }
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, width, height);
            RectF bufferRect = new RectF(0, 0, imageDimension.getHeight(), imageDimension.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            // Under 90 or 270 degrees the view is mapped onto the buffer, scaled up by the larger
            // ratio so the preview covers the view, then rotated by 90 * (rotation - 2): -90 for
            // ROTATION_90 and 90 for ROTATION_270.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                // E.g. a 1920x1080 view with a 1280x720 buffer gives max(1080/720, 1920/1280) =
                // 1.5.
                float scale = Math.max(
                        (float) height / imageDimension.getHeight(),
                        (float) width / imageDimension.getWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
            } else if (Surface.ROTATION_180 == rotation) {
                // Upside down only needs a half turn; ROTATION_0 keeps the identity matrix.
                matrix.postRotate(180, centerX, centerY);
            }
            mTextureView.setTransform(matrix);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
