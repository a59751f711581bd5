/*
 * Runs a single record button that starts and stops MainService and shows the state the service
 * reports. onAttach and onCreate set the context, the default preferences, the Init state and an
 * unbound flag. onViewCreated finds the buttons and attaches their listeners. onStart binds when
 * the service is already running and otherwise paints the idle look, and onStop unbinds. A
 * big-button click either requests permissions and starts recording or stops the service.
 * UpdateGUI receives each one-second poll from UiThreadTask case 0 and reconciles the polled state
 * with mainServiceState, which the click handlers also read.
 */
package com.selvitro.talkitloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import pub.devrel.easypermissions.EasyPermissions;
import androidx.work.Worker$2;

import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.google.android.material.button.MaterialButton;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.TuplesKt;

import okhttp3.Cache$1;
import pub.devrel.easypermissions.PermissionRequest;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The type Recording Fragment, holding the big record button that controls the main service
 */
public class CameraFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Default preferences loaded in onCreate; the start path writes to it with commit, so its
     * changes are on disk before the service intent is sent.
     */
    public SharedPreferences mSharedPreferences;
    /**
     * Built lazily in onViewCreated, yet onStart reads its owner as SharedPreferences, so
     * onViewCreated has to run before onStart.
     */
    public Cache$1 utils;

    /**
     * Set lazily by UiThreadTask case 0 from getActivity; the poll only calls UpdateGUI while this
     * is non-null.
     */
    public FragmentActivity act; 
    public Context mContext;
    
    /**
     * UiThreadTask case 0 reads getTimestamp from it, but only when mShouldUnbind is true and this
     * is non-null; otherwise the poll reports NotConneted.
     */
    public MainService mBoundService;
    /**
     * True from the moment DoBindning claims a bind until AppUnBindIfRunnging clears it. The
     * flashlight, pause, snapshot and stop actions send their intents only while it is true.
     */
    public AtomicBoolean mShouldUnbind;

    /**
     * AppUnBindIfRunnging removes this runnable from handler, which ends the repeating poll that
     * UiThreadTask posts to itself.
     */
    public UiThreadTask updateTask;
    /**
     * Created when the fragment is constructed, on the thread that constructs it; the UiThreadTask
     * polls post themselves to this handler.
     */
    public final Handler handler = new Handler();

    /**
     * Uptime in ms of the last accepted big-button click. A value of 0 lets the first click
     * through once elapsedRealtime is above 2000.
     */
    public long mLastClickTime = 0;

    /**
     * Both flags are read from the utils.owner preferences on each onStart, so a settings change
     * applies when the fragment comes back. IsShowFlashIcon shows the flashlight while recording.
     */
    public boolean IsShowFlashIcon = false;
    /**
     * Decides whether the snapshot button may be shown while recording, and whether onViewCreated
     * attaches its listener.
     */
    public boolean IsAllowSnapshot = false;
    public TextView txtCamera = null;
    public View rootView = null;
    public MaterialButton btnCamera;
    public ImageButton btnFlashLight, btnPause, btnCameraSnapshot;

    /**
     * Holds the StartAndRecord intent built on a start click. StartIntent sends it only when the
     * service is already running, and onStart drops it when binding.
     */
    public Intent startIntent = null;

    /**
     * Current application state (for example start/stop/record)
     */
    public zzh mainServiceState;

    /**
     * Shared by both checks in UpdateGUI: the connecting check (more than 10) and the empty-text
     * check while recording (more than 8). At one poll per second these allow about 11 and 9
     * seconds before a forced stop.
     */
    public int notConnectingCounter = 0;

    /**
     * Instantiates a new Recording fragment
     */
    public CameraFragment() {
    }

    //BEGIN SECTION Permissions
    @AfterPermissionGranted(1990)
    final void CameraFragmentBigButtonStartWithPermission() {
        // Runs on a big-button click, and EasyPermissions runs it again after request code 1990 is
        // granted. With every permission granted, it sets Recording_Init and the connecting look
        // before any service call, so UpdateGUI treats the next polls as still connecting.
        String[] perms = TuplesKt.GetPermissionStrings(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            try {
                //Start Service if not running yet
                mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Recording_Init;
                btnCamera.setText("...");
                btnCamera.setPressed(true);
                if (txtCamera != null)
                    txtCamera.setText("");
                btnCamera.setEnabled(false);

                // Starting a recording turns off the WebRTC and filter-camera modes. commit writes
                // synchronously, so the service started below reads the switched-off values.
                if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                    mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                    ToastMeVeryShort("Switching from baby monitoring");
                }
                if (mSharedPreferences.getBoolean("chkFilterCamera", false)) {
                    mSharedPreferences.edit().putBoolean("chkFilterCamera", false).commit();
                    ToastMeVeryShort("Switching from filter camera");
                }
                mSharedPreferences.getBoolean("pref_test_android11_foreground_fix", false);
                
                // This intent only reaches the service when it is already running. Otherwise
                // StartIntent starts it with FakeBind and binds instead.
                startIntent = new Intent(BVRApplication.context, MainService.class);
                startIntent.setAction("com.selvitro.talkitloud.action.StartAndRecord");
                StartIntent(startIntent);

            } catch (Exception ex) {
                // Any failure in the start path puts the button back to idle and enabled, so the
                // user can click again.
                Log.e("talkitloudTAG", ex.toString());
                btnCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
                btnCamera.setPressed(false);
                btnCameraSnapshot.setVisibility(View.INVISIBLE);
                btnCamera.setEnabled(true);
                if (txtCamera != null)
                    txtCamera.setText("");
                btnFlashLight.setVisibility(View.INVISIBLE);
                btnPause.setVisibility(View.INVISIBLE);
            }
        } else {

            // On API 33 and higher the rationale also mentions notifications. The request uses
            // code 1990, so a grant re-enters the annotated start method.
            String rationale = getString(R.string.camerafragment_rational_permissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                rationale = "Camera, audio & notifications permissions are needed for Android 13 or higher";
            }

            PermissionRequest.Builder params = new PermissionRequest.Builder(this, 1990, perms);
            params.setRationale(rationale);
            params.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(params.build());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions takes the raw result and dispatches it to onPermissionsGranted or
        // onPermissionsDenied and to the @AfterPermissionGranted(1990) method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> grantedPerms) {
    }

    @Override
    public final void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPerms) {
        // The settings dialog appears only when a permission is permanently denied. A plain denial
        // leaves the button untouched, because the request branch never changed its look.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPerms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }
    //END SECTION Permissions

    @Override
    public final void onAttach(@NonNull Context context1) {
        super.onAttach(context1);
        // Kept until onDetach clears it; methods that run while it is null fall back to getContext
        // or BVRApplication.context.
        mContext = context1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach normally sets the context already; this covers the case where it is still null.
        if (mContext == null) {
            mContext = getContext();
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The empty text and the Init state make the first big-button click take the start path.
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.Init, 8);
        // false means no bind is claimed yet; DoBindning flips it with compareAndSet.
        mShouldUnbind = new AtomicBoolean(false);

        mSharedPreferences.getBoolean("IsLegacy", false);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Enabled before inflation so vector drawables in the layout load from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        rootView = inflater.inflate(R.layout.camera_fragment, container, false);

        if (mContext != null)
            mContext = BVRApplication.context;

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // unbindDrawables also nulls every button field, so code that runs after this, such as a
        // late poll, finds null views.
        unbindDrawables(rootView);
        rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so this fragment holds no context after it is detached.
        mContext = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Read on every start through utils, which onViewCreated builds, so onViewCreated must
        // already have run.
        IsShowFlashIcon = ((SharedPreferences) utils.owner).getBoolean("chkFlashOnRecordingFragment", false);
        IsAllowSnapshot = ((SharedPreferences) utils.owner).getBoolean("chkallowsnapshot", false);

        // A running service is bound to and its state picked up by the poll. Otherwise the state
        // becomes NotConneted and the button is reset by hand; UpdateGUI below then applies that
        // state.
        if (MainService.IS_ACTIVITY_RUNNING == true) {
            startIntent = null;
            DoBindning();
        } else {
            mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
            if (mContext == null)
                mContext = getContext();
            btnCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
            btnCamera.setPressed(false);
            btnCameraSnapshot.setVisibility(View.INVISIBLE);
            btnCamera.setEnabled(true);
            if (txtCamera != null)
                txtCamera.setText("");
            btnFlashLight.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        }

        UpdateGUI(mainServiceState);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unbinding here also resets the state to NotConneted and stops the poll, so a fragment
        // that is not visible does not keep polling.
        AppUnBindIfRunnging();
    }

    /**
     * compareAndSet claims the flag, so a repeated call while bound does not bind twice. Flags 0
     * means bindService connects only to a service that already exists and does not create it. A
     * false result releases the claim so a later call can retry.
     */
    public final void DoBindning() {
        try {
            Intent serviceIntent = new Intent(BVRApplication.context, MainService.class);
            serviceIntent.setAction("com.selvitro.talkitloud.action.StartAndBind");
            if (mShouldUnbind.compareAndSet(false, true)) {
                boolean resultBind;
                resultBind = BVRApplication.context.bindService(
                        serviceIntent,
                        mServiceConnection,
                        0);
                if (resultBind == true) {
                    mShouldUnbind.set(true);
                } else {
                    mShouldUnbind.set(false);
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * When the service is not running, the given intent is not sent: the service is started with
     * FakeBind and then bound. When it is running, the intent goes through startForegroundService,
     * which needs API 26 or higher.
     */
    public final void StartIntent(Intent startIntent) {
        try {
            if (MainService.IS_ACTIVITY_RUNNING == false) {
                Intent serviceIntent = new Intent(BVRApplication.context, MainService.class);
                serviceIntent.setAction("com.selvitro.talkitloud.action.FakeBind");
                BVRApplication.context.startService(serviceIntent); //only bind
                DoBindning();
            } else {
                BVRApplication.context.startForegroundService(startIntent);
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //CameraFragmentBigButton initialize
        btnCamera = view.findViewById(R.id.btnCamera);
        // Looked up on every view creation, because onDestroyView nulls these fields through
        // unbindDrawables.
        btnFlashLight = view.findViewById(R.id.btnFlashlight);
        btnPause = view.findViewById(R.id.btnpause);
        btnCameraSnapshot = view.findViewById(R.id.btnCameraSnapshot);
        txtCamera = view.findViewById(R.id.txtCamera);

        // Built only once per fragment instance with mContext and 4, so a recreated view reuses
        // it.
        if (utils == null)
            utils = new Cache$1(mContext, 4);

        // Read here too: onStart runs after this, and the listener must be attached now.
        IsAllowSnapshot = ((SharedPreferences) utils.owner).getBoolean("chkallowsnapshot", false);
        // The listener is attached only when the setting is on at view creation; turning it on
        // later does not attach one here.
        if (IsAllowSnapshot == true) {
            btnCameraSnapshot.setVisibility(View.VISIBLE);
            btnCameraSnapshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The snapshot is requested only while the service is running and bound;
                    // otherwise the click does nothing.
                    if (MainService.IS_ACTIVITY_RUNNING == true && mShouldUnbind.get() == true) {
                        Intent flipItn = new Intent(BVRApplication.context, MainService.class); //Build the intent for the service
                        flipItn.setAction("com.selvitro.talkitloud.action.MakeSnapshotFromCameraFragment");
                        BVRApplication.context.startForegroundService(flipItn);
                    }
                }
            });
        }

        // Sends the Flip action under the same running-and-bound check.
        btnFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainService.IS_ACTIVITY_RUNNING == true && mShouldUnbind.get() == true) {
                    Intent flipItn = new Intent(BVRApplication.context, MainService.class); //Build the intent for the service
                    flipItn.setAction("com.selvitro.talkitloud.action.Flip");
                    BVRApplication.context.startForegroundService(flipItn);
                }
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause or resume is chosen from the stored state: Recording sends Pause and shows
                // the resume icon, and any other state sends Resume. The icon changes even when
                // the intent is not sent.
                MainServiceTimeStampEnum.MainServiceState localMainServiceState = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
                if (localMainServiceState == MainServiceTimeStampEnum.MainServiceState.Recording) {

                    if (MainService.IS_ACTIVITY_RUNNING == true && mShouldUnbind.get() == true) {
                        Intent pauseItn = new Intent(BVRApplication.context, MainService.class); //Build the intent for the service
                        pauseItn.setAction("com.selvitro.talkitloud.action.Pause");
                        BVRApplication.context.startForegroundService(pauseItn);
                    }

                    btnPause.setImageResource(R.drawable.btn_resume);
                } else {
                    if (MainService.IS_ACTIVITY_RUNNING == true && mShouldUnbind.get() == true) {
                        Intent resumeItn = new Intent(BVRApplication.context, MainService.class); //Build the intent for the service
                        resumeItn.setAction("com.selvitro.talkitloud.action.Resume");
                        BVRApplication.context.startForegroundService(resumeItn);
                    }
                    btnPause.setImageResource(R.drawable.btn_pause);
                }
            }
        });

        //Big red button click
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mis-clicking prevention - using threshold of 2000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                MainServiceTimeStampEnum.MainServiceState localMainServiceState = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
                // These idle or non-recording states start recording. Every other state, such as
                // Recording, Recording_Pause or Recording_Init, takes the stop path.
                if (localMainServiceState == MainServiceTimeStampEnum.MainServiceState.Stopped
                        || localMainServiceState == MainServiceTimeStampEnum.MainServiceState.Listening
                        || localMainServiceState == MainServiceTimeStampEnum.MainServiceState.NotConneted
                        || localMainServiceState == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot
                        || localMainServiceState == MainServiceTimeStampEnum.MainServiceState.Init
                        || localMainServiceState == MainServiceTimeStampEnum.MainServiceState.MotionDetection) {
                    CameraFragmentBigButtonStartWithPermission();
                } else {
                    if (txtCamera != null)
                        txtCamera.setText("");
                    CameraFragmentBigButtonStop();
                }
            }
        });
    }

    /**
     * Recursively clears background drawable callbacks and removes children. AdapterView is
     * skipped because its removeAllViews throws. The button fields are nulled on every recursive
     * call, not just the outermost one.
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

        btnCamera = null;
        btnPause = null;
        btnCameraSnapshot = null;
        btnFlashLight = null;
        txtCamera = null;
    }

    /**
     * Shows a toast only while the host activity exists and is not finishing. After the toast it
     * posts a Worker$2 runnable with the toast on a new Handler, 1000 ms later. Failures are
     * logged and not thrown.
     */
    public final void ToastMeVeryShort(String msg) {
        try {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                try {
                    Toast mToastToShow = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    mToastToShow.show(); //Regular toast

                    //Set the toast and duration
                    int toast_duration = 1000; //in mills
                    Runnable myRunnable = new Worker$2(this, mToastToShow, 22); //Create a new Runnable

                    new Handler().postDelayed(myRunnable, toast_duration); //Set the Handler to cancel the Toast after the set duration
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", ex.toString());
                }
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "CameraMotionFragment::" + ex.toString());
        }
    }

    /**
     * The same instance goes to bindService and unbindService; unbindService must receive the
     * connection that was bound.
     */
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 3);

    //Function called when the user clicks on the big red button
    public final void CameraFragmentBigButtonStop() {
        // The StopAndKill action and the interstitial go out only while the service is running and
        // bound; the cast requires the host activity to be GalleryActivity. In every case the
        // unbind below resets the state to NotConneted, and UpdateGUI then paints the idle look.
        if (MainService.IS_ACTIVITY_RUNNING == true && mShouldUnbind.get() == true) {
            Intent stopItn = new Intent(BVRApplication.context, MainService.class); //Build the intent for the service
            stopItn.setAction("com.selvitro.talkitloud.action.StopAndKill");
            BVRApplication.context.startForegroundService(stopItn);
            //Show interstitial ad
            ((GalleryActivity) requireActivity()).ShowInterstitialAds();
        }

        AppUnBindIfRunnging();
        UpdateGUI(mainServiceState);
    }


    /**
     * Called once per second by UiThreadTask case 0, and by onStart and the stop path. It first
     * reconciles the polled state with mainServiceState. While connecting, it keeps the local
     * state and counts the poll. Example: after a start click the local state is Recording_Init;
     * the service reports NotConneted for 11 polls, the counter reaches 11 > 10, and the recording
     * is stopped. Any other polled state is adopted as the new state.
     */
    public final void UpdateGUI(zzh status_update) {
        try {
            String bottomText = "";
            if (status_update != null) {
                bottomText = (String) status_update.zza;
            }

            MainServiceTimeStampEnum.MainServiceState whichStatus = (MainServiceTimeStampEnum.MainServiceState) status_update.zzb_2;
            MainServiceTimeStampEnum.MainServiceState currentStatus = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
            if (currentStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Init
                    && (whichStatus == MainServiceTimeStampEnum.MainServiceState.NotConneted || whichStatus == MainServiceTimeStampEnum.MainServiceState.Listening_Init)
                    || whichStatus == MainServiceTimeStampEnum.MainServiceState.Error
                    || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Init) {
                notConnectingCounter += 1;
                Objects.toString(whichStatus);

                if (notConnectingCounter > 10) {
                    notConnectingCounter = 0;
                    if (txtCamera != null)
                        txtCamera.setText("");
                    // the stop has shown the idle screen; this poll's state is out of date
                    CameraFragmentBigButtonStop();
                    return;
                }

                //Fix the state
                whichStatus = currentStatus;
            } else {
                mainServiceState.zzb_2 = whichStatus;
            }

            // After the reconciliation above, mainServiceState.zzb_2 equals whichStatus in both
            // branches. While recording, polls with empty text count toward a stop. The counter is
            // shared with the connecting check, so its count carries over: 5 connecting polls
            // followed by 4 empty recording polls give 9 > 8, and the recording stops.
            if (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording
                    || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Pause) {
                // Counts polls with no text in a row; a poll with text starts the count again.
                if (((String) status_update.zza).equals("") == true) {
                    notConnectingCounter++;
                    if (notConnectingCounter > 8) {
                        //connection failed
                        notConnectingCounter = 0;
                        CameraFragmentBigButtonStop();
                        return;
                    }
                } else {
                    notConnectingCounter = 0;
                }

                // Text is shown only for Recording, so while paused the last text stays on screen.
                if (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording) {
                    if (txtCamera != null)
                        txtCamera.setText(bottomText);
                }

                // The snapshot button comes up when it is allowed, but the empty-text check below
                // hides it again, so it stays visible only once status text arrives.
                if (IsAllowSnapshot == true
                        && btnCameraSnapshot.getVisibility() == View.INVISIBLE) {
                    btnCameraSnapshot.setVisibility(View.VISIBLE);

                }

                if (btnPause != null)
                if (btnPause.getVisibility() == View.INVISIBLE) {
                    btnPause.setVisibility(View.VISIBLE);
                }

                //No status text yet
                if (TextUtils.isEmpty(bottomText) == true) {
                    if (btnCameraSnapshot != null
                            && btnCameraSnapshot.getVisibility() == View.VISIBLE) {
                        btnCameraSnapshot.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot
                    || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.MotionDetection) {
                // Snapshot listening and motion detection clear the text, show pause, and make the
                // snapshot button follow IsAllowSnapshot.
                if (txtCamera != null)
                    txtCamera.setText("");

                if (btnPause != null)
                if (btnPause.getVisibility() == View.INVISIBLE) {
                    btnPause.setVisibility(View.VISIBLE);
                }
                if (IsAllowSnapshot == false) {
                    if (btnCameraSnapshot.getVisibility() == View.VISIBLE) {
                        btnCameraSnapshot.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (btnCameraSnapshot.getVisibility() == View.INVISIBLE) {
                        btnCameraSnapshot.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other state clears the text and hides both pause and snapshot.
                if (txtCamera != null)
                    txtCamera.setText("");

                //Hide the pause button
                if (btnPause != null)
                if (btnPause.getVisibility() == View.VISIBLE) {
                    btnPause.setVisibility(View.INVISIBLE);
                }

                //Neither recording, snapshot nor motion detection - remove the snapshot button
                if (btnCameraSnapshot != null)
                if (btnCameraSnapshot.getVisibility() == View.VISIBLE) {
                    btnCameraSnapshot.setVisibility(View.INVISIBLE);
                }
            }


            //If whichStatus is START
            boolean isNotConnectedLocal = (whichStatus == MainServiceTimeStampEnum.MainServiceState.Error
                    || whichStatus == MainServiceTimeStampEnum.MainServiceState.NotConneted)
                    || (whichStatus == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init)
                    || (whichStatus == MainServiceTimeStampEnum.MainServiceState.Stopped)
                    || (whichStatus == MainServiceTimeStampEnum.MainServiceState.Listening)
                    || (whichStatus == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot)
                    || (whichStatus == MainServiceTimeStampEnum.MainServiceState.MotionDetection);

            // Idle-type states put the big button back to the start text, not pressed and enabled,
            // and hide the snapshot, flashlight and pause buttons. The text comparison skips
            // setText when the string is already set.
            if (isNotConnectedLocal == true) {
                if (mContext == null)
                    mContext = BVRApplication.context;

                if (btnCamera != null)
                if (btnCamera.getText() != getResources().getString(R.string.camera_fragment_record_start)) {
                    btnCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
                    btnCamera.setPressed(false);
                }

                //hide snapshot button if visible
                if (btnCameraSnapshot != null)
                if (btnCameraSnapshot.getVisibility() == View.VISIBLE) {
                    btnCameraSnapshot.setVisibility(View.INVISIBLE);
                }

                if (btnCamera != null)
                if (btnCamera.isEnabled() == false) {
                    btnCamera.setEnabled(true);
                }

                if (btnFlashLight != null)
                btnFlashLight.setVisibility(View.INVISIBLE);

                if (btnPause != null)
                btnPause.setVisibility(View.INVISIBLE);
            } else {
                //Recording
                if (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording
                        || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Pause) {

                    // Recording and paused both show the stop text, pressed and enabled, with
                    // pause visible. The flashlight is shown only when IsShowFlashIcon is set.
                    if (mContext == null)
                        mContext = BVRApplication.context;

                    //Change the button to STOP and to be bigger
                    if (btnCamera != null) {
                        btnCamera.setPressed(true);
                        btnCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_stop));
                    }

                    //Show the Pause record button
                    btnPause.setVisibility(View.VISIBLE);

                    if (btnCamera != null)
                        if (btnCamera.isEnabled() == false)
                            btnCamera.setEnabled(true);

                    if (IsShowFlashIcon)
                        btnFlashLight.setVisibility(View.VISIBLE);
                } else if (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Init
                        || whichStatus == MainServiceTimeStampEnum.MainServiceState.Listening_Init) {
                    //If the program is trying to start as in connecting but not yet connected
                    //Change button to show its pushed and in progress
                    if (btnCamera != null) {
                        // While connecting, the button shows "..." and is disabled, so a second
                        // click cannot start or stop mid-connect. States not listed here leave the
                        // big button as it is.
                        btnCamera.setText("...");
                        btnCamera.setPressed(true);
                    }
                    //Hide Flashlight if visible
                    if (btnFlashLight != null)
                        btnFlashLight.setVisibility(View.INVISIBLE);

                    if (btnPause != null)
                        btnPause.setVisibility(View.INVISIBLE);

                    if (btnCamera != null)
                    if (btnCamera.isEnabled() == true) {
                        btnCamera.setEnabled(false);
                    }
                }
            }
        } catch (Exception ex) {
            // Catching here keeps an exception from reaching UiThreadTask, whose reschedule after
            // this call therefore still runs.
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * Unbinds only when a bind is claimed, and always clears the flag. It then resets the state to
     * NotConneted, stops the poll and paints the idle look. The view part is guarded because
     * onDestroyView may already have nulled the buttons.
     */
    public final void AppUnBindIfRunnging() {
        try {
            // A bind made is undone even before its connection callback; the flag is cleared in
            // finally.
            if (mShouldUnbind != null && mShouldUnbind.get() == true) {
                BVRApplication.context.unbindService(mServiceConnection);
            }

        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        } finally {
            if (mShouldUnbind != null) {
                mShouldUnbind.set(false);
            }
        }

        // A fresh NotConneted state, so the next big-button click takes the start path.
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
        // Removing updateTask from handler ends its repeating one-second poll.
        if (handler != null)
            handler.removeCallbacks(updateTask);

        try {
            ///When not connected
            btnCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
            btnCamera.setPressed(false);
            btnCameraSnapshot.setVisibility(View.INVISIBLE);
            btnCamera.setEnabled(true);
            if (txtCamera != null)
                txtCamera.setText("");
            btnFlashLight.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }


}
