/*
 * Runs a screen with one button that starts and stops camera motion detection carried out by
 * MainService, plus two switches that store the audio and 360 detection options in default shared
 * preferences. A tap reads the current state from mainServiceState.zzb_2 and either sends
 * StopAndKill and unbinds, or reads a countdown, checks permissions through EasyPermissions,
 * starts the service with FakeBind and binds to it. mShouldUnbind records whether a binding is
 * held, so onStop unbinds only when bound, and onStart binds again when
 * MainService.IS_ACTIVITY_RUNNING is true. UpdateGUI maps each reported state onto the button
 * label and enabled flag and counts the countdown down.
 */
package com.selvitro.talkitloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import pub.devrel.easypermissions.EasyPermissions;

import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.TuplesKt;

import okhttp3.Cache$1;
import pub.devrel.easypermissions.PermissionRequest;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the results forwarded from
 * onRequestPermissionsResult reach this fragment.
 */
public class CameraMotionDetectionFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Set in onAttach, refreshed in onCreate and onCreateView, and cleared in onDetach; every
     * resource lookup below needs it non-null.
     */
    public Context mContext;
    public Intent startIntent = null;
    public Button btnMotionDetectionCamera;
    /**
     * The initial true only holds until onCreate reads "chkcamera2", whose default is false.
     */
    public boolean IsCamera2 = true;
    public TextView txtMotionDetection = null;
    public View rootView = null;
    public SharedPreferences mSharedPreferences;
    /**
     * Seconds left in the start countdown; each UpdateGUI call shows the value and lowers it by
     * one while it is positive.
     */
    public int counter = 0;
    public FragmentActivity act;
    public SwitchMaterial swNoiseDetection, sw360Detection;
    public Cache$1 utils = null;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            this.mContext = getContext();
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each creation starts from the Init state; zzb_2 is the field that all checks below read
        // as the current service state.
        mainServiceState = new zzh("", MainServiceState.Init, 8);
        // Starts false, meaning no binding is held; it must exist before onStart calls DoBindning.
        mShouldUnbind = new AtomicBoolean(false);
        // Read here so that onViewCreated can decide whether to show the two switches.
        IsCamera2   = mSharedPreferences.getBoolean("chkcamera2", false);
        mSharedPreferences.getBoolean("IsLegacy", false);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.camera_motiondetection_fragment, container, false);
        // Kept so onViewCreated can look up views and onDestroyView can walk the hierarchy.
        rootView =  view;
        this.mContext = getContext();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Besides clearing drawable callbacks, this nulls the button and text view fields.
        unbindDrawables(rootView);
        rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        mContext = null;
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call the two callbacks below and rerun the method
        // annotated with request code 1991 once the permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> grantedPerms) {
    }

    @Override
    public final void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Opens the app settings dialog only after a permanent denial; a denial that can still be
        // asked again leaves the screen unchanged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * The code must match the request code passed to PermissionRequest.Builder below, or
     * EasyPermissions will not call this method again after a grant.
     */
    @AfterPermissionGranted(1991)
    private void MotionDetectionFragmentBigButtonStartWithPermission() {
        String[] mPermissions = TuplesKt.GetPermissionStringsMotionDetection(this.mContext);
        if (EasyPermissions.hasPermissions(this.mContext, mPermissions)) {
            // Disabling the button blocks a second start while the service spins up; UpdateGUI
            // enables it again once a state arrives.
            btnMotionDetectionCamera.setText("...");
            txtMotionDetection.setText("");
            btnMotionDetectionCamera.setEnabled(false);

            // With MotionDetection_Init set, the next tap counts as a stop, and UpdateGUI ignores
            // NotConneted reports until the service answers.
            mainServiceState.zzb_2 = MainServiceState.MotionDetection_Init;
            startIntent = new Intent(BVRApplication.context, MainService.class);
            startIntent.setAction("com.selvitro.talkitloud.action.StartMotionDetection");

            Intent fakeIntent2 = new Intent(BVRApplication.context, MainService.class);
            fakeIntent2.setAction("com.selvitro.talkitloud.action.FakeBind");
            // The service is started before binding because DoBindning binds with flags 0, without
            // BIND_AUTO_CREATE, so the bind only connects to a service that is already running.
            BVRApplication.context.startService(fakeIntent2);

            // DoBindning
            DoBindning();
        } else {
            // TIRAMISU is API level 33, where notification permission replaces external storage in
            // the request.
            boolean isAndroid13OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            String rationale = "";
            if(isAndroid13OrLater)
            {
                rationale = "Camera, audio & notifications permissions are needed for Android 13 or higher";
            }
            else {
                rationale = "Camera, audio & external storage permissions are needed";
            }

            // Build the permission request with its rationale text and dialog theme
            PermissionRequest.Builder mRequest = new PermissionRequest.Builder(this, 1991, mPermissions);
            mRequest.setRationale(rationale);
            mRequest.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(mRequest.build());
            // Do not have permissions, request them now
        }
    }

    /**
     * Walks the tree depth first, clearing each background's callback and then emptying each
     * ViewGroup; AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException.
     */
    public final void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        // Runs at every level of the recursion, so both fields are null once the outer call
        // returns.
        btnMotionDetectionCamera = null;
        txtMotionDetection = null;
    }

    // binding
    public MainService mBoundService;
    public AtomicBoolean mShouldUnbind;
    /**
     * updateTask is removed from this handler on unbind, so no pending update runs afterwards.
     */
    public final Handler handler = new Handler();
    /**
     * One connection instance serves both bindService and unbindService; unbinding needs the same
     * object that was bound.
     */
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 5);
    public UiThreadTask updateTask;

    // current service state
    public zzh mainServiceState;

    @Override
    public final void onStop() {
        super.onStop();
        // Releases the binding while the fragment is not visible; onStart binds again if the
        // service is still running.
        AppUnBindIfRunnging();
    }

    public final void AppUnBindIfRunnging() {
        try {
            // Detach our existing connection
            if (mShouldUnbind != null) {
                // Unbinds only when a bind succeeded and a service instance was received; a
                // failure is logged and does not stop the reset below.
                if(mShouldUnbind.get() == true) {
                    if(mBoundService != null) {
                        try {
                            if (BVRApplication.context != null) {
                                BVRApplication.context.unbindService(mServiceConnection);
                            }
                        } catch (Exception ex) {
                            Log.e("talkitloudTAG", "DoUnBinding" + ex.toString());
                        }
                    }
                }
            }
        } finally {
            // Cleared in finally even if unbinding throws, so the next DoBindning compareAndSet
            // can succeed.
            if (mShouldUnbind != null) {
                mShouldUnbind.set(false);
            }

        }
        // A new NotConneted state makes the next tap count as a start.
        mainServiceState = new zzh("", MainServiceState.NotConneted, 8);
        if(handler != null) {
            handler.removeCallbacks(updateTask);
        }
        // Needs the views and mContext; onStop runs before onDestroyView and onDetach, so they are
        // still set when called from there.
        btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect));
        txtMotionDetection.setText("");

    }

    @Override
    public final void onStart() {
        super.onStart();
        // The switches are synced again from preferences on every start, even when onViewCreated
        // hid them.
        boolean res1 = mSharedPreferences.getBoolean("chkaudiodetectionenabled", false);
        boolean res2 = mSharedPreferences.getBoolean("chk360detectionenabled", false);
        swNoiseDetection.setChecked(res1);
        sw360Detection.setChecked(res2);
        // A running service is rebound with startIntent cleared; otherwise the screen shows the
        // idle label.
        if (MainService.IS_ACTIVITY_RUNNING == true) {
            startIntent = null;
            DoBindning();
        } else {
            mainServiceState = new zzh("", MainServiceState.NotConneted, 8);
            btnMotionDetectionCamera.setEnabled(true);
            btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect));
            txtMotionDetection.setText("");
        }
    }

    /**
     * Binds to MainService with the StartAndBind action, at most once until mShouldUnbind is
     * cleared again.
     */
    public final void DoBindning() {
        try {
            Intent intent2 = new Intent(BVRApplication.context, MainService.class);
            intent2.setAction("com.selvitro.talkitloud.action.StartAndBind");
            // compareAndSet claims the flag before binding so that overlapping calls, such as
            // onStart and a tap, cannot both bind; a false result from bindService clears it so a
            // later call can retry.
            if(mShouldUnbind.compareAndSet(false, true)) {
                if (BVRApplication.context.bindService(intent2, mServiceConnection, 0) == true) {
                    mShouldUnbind.set(true);
                } else {
                    mShouldUnbind.set(false);
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG",ex.toString());
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtMotionDetection = (TextView) rootView.findViewById(R.id.txtMotiondetection);
        if (utils == null) {
            utils = new Cache$1(mContext, 4);
        }
        btnMotionDetectionCamera = (Button) rootView.findViewById(R.id.btnMotiondetectionCamera);
        swNoiseDetection  = (SwitchMaterial)rootView.findViewById(R.id.swNoiseDetection);
        sw360Detection  = (SwitchMaterial) rootView.findViewById(R.id.sw360Detection);
        // Without camera2 both switches are hidden and their stored values stay as they are.
        if (!IsCamera2) {
            swNoiseDetection.setVisibility(View.GONE);
            sw360Detection.setVisibility(View.GONE);
        } else {
            boolean res1 = mSharedPreferences.getBoolean("chkaudiodetectionenabled", false);
            swNoiseDetection.setChecked(res1);
            swNoiseDetection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // commit writes synchronously, storing the switch's new checked state on each
                    // tap.
                    mSharedPreferences.edit().putBoolean("chkaudiodetectionenabled", swNoiseDetection.isChecked()).commit();
                }
            });
            boolean res2 = mSharedPreferences.getBoolean("chk360detectionenabled", false);
            sw360Detection.setChecked(res2);
            sw360Detection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSharedPreferences.edit().putBoolean("chk360detectionenabled", sw360Detection.isChecked()).commit();
                }
            });
        }
        btnMotionDetectionCamera.setVisibility(View.VISIBLE);
        btnMotionDetectionCamera.setEnabled(true);
        btnMotionDetectionCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainServiceState currentState = (MainServiceState) mainServiceState.zzb_2;
                // Any of these three states means detection is running or starting, so the tap
                // stops it; every other state starts it, except Recording, which stops the plain
                // recording.
                if (currentState != MainServiceState.MotionDetection
                        && currentState != MainServiceState.Recording_Motion_Detection
                        && currentState != MainServiceState.MotionDetection_Init) {
                    if (currentState == MainServiceState.Recording) {
                        Intent stopIntent = new Intent(BVRApplication.context, MainService.class);
                        stopIntent.setAction("com.selvitro.talkitloud.action.StopAndKill");
                        BVRApplication.context.startForegroundService(stopIntent);
                    } else {
                        // The switches stay locked while detection runs and are unlocked again by
                        // the stop branch.
                        swNoiseDetection.setEnabled(false);
                        sw360Detection.setEnabled(false);

                        counter = 5;
                        try {
                            String counterTemp = "5000";
                            counterTemp = mSharedPreferences.getString("settings_motion_time_before_starting", counterTemp);
                            // The preference holds milliseconds: "10000" gives 10 and "500" gives
                            // 0, which means no countdown; a non-numeric value throws, is logged
                            // and leaves the default of 5.
                            counter = Integer.valueOf(counterTemp) / 1000;
                        } catch (Exception ex) {
                            Log.e("talkitloudTAG", ex.toString());
                        }
                        // Without permissions this only asks for them, and the annotated method
                        // runs again after a grant.
                        MotionDetectionFragmentBigButtonStartWithPermission();
                    }
                } else {
                    // Motion detection is active: stop it
                    swNoiseDetection.setEnabled(true);
                    sw360Detection.setEnabled(true);
                    // StopAndKill is sent only while the service is running and this fragment
                    // holds a binding; the host activity must be a GalleryActivity or the cast
                    // fails.
                    if (MainService.IS_ACTIVITY_RUNNING && mShouldUnbind.get()) {
                        Intent stopIntent = new Intent(BVRApplication.context, MainService.class);
                        stopIntent.setAction("com.selvitro.talkitloud.action.StopAndKill");
                        BVRApplication.context.startForegroundService(stopIntent);
                        ((GalleryActivity) requireActivity()).ShowInterstitialAds();
                    }
                    // Unbinding replaces mainServiceState with NotConneted, so the UpdateGUI call
                    // that follows takes its last branch and shows the idle label.
                    AppUnBindIfRunnging();
                    UpdateGUI(mainServiceState);
                    btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect));
                    mainServiceState.zzb_2 = MainServiceState.NotConneted;
                    if (txtMotionDetection != null) {
                        txtMotionDetection.setText("");
                    }
                }
            }
        });
    }


    /**
     * Copies the reported state into mainServiceState and sets the button from it; for example,
     * with counter at 3, three calls show "3", "2" and "1", and later calls clear the text.
     */
    public final void UpdateGUI(zzh state) {
        // While a start is pending, a poll that finds no service yet changes nothing.
        if((mainServiceState.zzb_2 == MainServiceState.MotionDetection_Init)
                && (state.zzb_2 == MainServiceState.NotConneted)) {
            return;
        }
        // Only zzb_2 is copied; mainServiceState stays the same object that the click handler
        // reads.
        mainServiceState.zzb_2 = state.zzb_2;
        if(txtMotionDetection != null) {
            String txtTimer = "";
            if (counter > 0) {
                txtTimer = String.valueOf(counter);
                counter--;
            }
            txtMotionDetection.setText(txtTimer);
        }

        // Recording and MotionDetection leave the button enabled for a stop, while
        // Listening_Snapshot and Init disable it until the next state arrives.
        if (mainServiceState.zzb_2 == MainServiceState.Recording) {
            btnMotionDetectionCamera.setEnabled(true);
            btnMotionDetectionCamera.setText("Stop\nRecording");
        } else if (mainServiceState.zzb_2 == MainServiceState.Listening_Snapshot) {
            btnMotionDetectionCamera.setEnabled(false);
            btnMotionDetectionCamera.setText("Snapshoting...");
        } else if (mainServiceState.zzb_2 == MainServiceState.Init) {
            btnMotionDetectionCamera.setEnabled(false);
            btnMotionDetectionCamera.setText("...");
        } else if (mainServiceState.zzb_2 == MainServiceState.MotionDetection) {
            btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect_stop));
            btnMotionDetectionCamera.setEnabled(true);
        } else if (state.zzb_2 == MainServiceState.Recording_Motion_Detection
                || (state.zzb_2 == MainServiceState.MotionDetection_Init)) {
            // The starting state uses the stop label too, so a tap during startup cancels it.
            btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect_stop));
            btnMotionDetectionCamera.setEnabled(true);
        } else {
            btnMotionDetectionCamera.setEnabled(true);
            btnMotionDetectionCamera.setText(mContext.getResources().getString(R.string.camera_button_motiondetect));
        }
    }
}
