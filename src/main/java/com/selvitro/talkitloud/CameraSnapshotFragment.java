/*
 * Drives the camera snapshot screen by sending action intents to MainService and showing the
 * service's state on two buttons. The big camera button does one of two things: in a listening
 * snapshot state or Error it sends StopAndKill and unbinds, and otherwise it starts snapshotting
 * once EasyPermissions confirms the permission set from TuplesKt. Starting goes through
 * StartIntent and then DoBindning, whose successful bindService sets mShouldUnbind;
 * AppUnBindIfRunnging clears that flag and resets mainServiceState to NotConneted.
 * mainServiceState is shared by the click handlers, onStart and UpdateGUI, which copies a reported
 * state into it and picks the button text, enabling and visibility from it. onStart rebinds when
 * MainService is running, and onStop always unbinds.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import pub.devrel.easypermissions.EasyPermissions;

import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;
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
 * Implements the EasyPermissions callbacks so denials arrive here, while a full grant reruns the
 * start method annotated with request code 1992.
 */
public class CameraSnapshotFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public Button btnSnapshotCamera;
    public ImageButton btnSnapshotSnapshot;
    public TextView txtSnapshot = null;
    public UiThreadTask updateTask; //The update gui thread task
    public final Handler handler = new Handler();
    public zzh mainServiceState; //If the main service is running, then this will reflect its state
    public MainService mBoundService; //The bound remote service and a wrapper for its interface
    /**
     * True only between a bindService call that returned true and the next AppUnBindIfRunnging;
     * the one-shot snapshot and stop intents are sent only while it is set.
     */
    public AtomicBoolean mShouldUnbind;
    public SharedPreferences mSharedPreferences;
    public Cache$1 utils;
    public Context mContext;
    public View rootView = null;
    /**
     * One connection object is used for every bind and unbind, so unbindService matches the
     * earlier bindService.
     */
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 6);
    /**
     * Holds the last start intent built by the big button; onStart clears it before rebinding to a
     * running service.
     */
    public Intent startIntent = null;
    public SwitchMaterial swContinous, swHdr, swOCR;
    public FragmentActivity act;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Uses getContext() only when onAttach has not stored a context, then starts with the
        // cached state at Init and no unbind pending.
        super.onCreate(savedInstanceState);

        if (mContext == null) {
            mContext = getContext();
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.Init, 8);
        mShouldUnbind = new AtomicBoolean(false);

        boolean isLegacy = mSharedPreferences.getBoolean("IsLegacy", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.camera_snapshot_fragment, container, false);

        if (mContext != null)
            mContext = BVRApplication.context;
        return rootView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Resource lookups in the click handlers and in UpdateGUI use this context; onDetach
        // clears it again.
        this.mContext = context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view onCreateView returned, so it is the same layout as the view
        // parameter.
        txtSnapshot = rootView.findViewById(R.id.txtSnapshot);

        // Created once per fragment instance; a recreated view keeps the existing object.
        if (utils == null)
            utils = new Cache$1(mContext, 4);

        btnSnapshotCamera = rootView.findViewById(R.id.btnSnapshotCamera);
        btnSnapshotSnapshot = rootView.findViewById(R.id.btnSnapshotSnapshot);

        btnSnapshotSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The one-shot request goes only to a running service this fragment is bound to,
                // otherwise the tap does nothing; the current HDR and OCR switch values travel as
                // extras.
                if (MainService.IS_ACTIVITY_RUNNING && mShouldUnbind.get()) {
                    Intent intent = new Intent(BVRApplication.context, MainService.class);
                    intent.setAction("com.selvitro.talkitloud.action.MakeSnapshotFromCameraFragment");
                    intent.putExtra("swSnapshotHdr", swHdr.isChecked());
                    intent.putExtra("swSnapshotOCR", swOCR.isChecked());
                    BVRApplication.context.startForegroundService(intent);
                }
            }
        });

        btnSnapshotCamera.setVisibility(View.VISIBLE);
        btnSnapshotCamera.setEnabled(true);
        btnSnapshotCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listening_Snapshot, its continuous start or Error means the big button acts as
                // stop; any other state makes it start snapshotting.
                if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Error
                        || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting) {
                    btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot));
                    btnSnapshotSnapshot.setVisibility(View.INVISIBLE);

                    // stop and kill the running service
                    if (MainService.IS_ACTIVITY_RUNNING && mShouldUnbind.get()) {
                        Intent intent = new Intent(BVRApplication.context, MainService.class);
                        intent.setAction("com.selvitro.talkitloud.action.StopAndKill");
                        BVRApplication.context.startForegroundService(intent);
                        ((GalleryActivity) requireActivity()).ShowInterstitialAds();
                    }

                    // Unbinding runs even when no stop intent was sent, so the buttons return to
                    // idle either way; UpdateGUI then receives the NotConneted state that
                    // AppUnBindIfRunnging just created, and so takes its idle branch.
                    AppUnBindIfRunnging();
                    UpdateGUI(mainServiceState);
                } else {
                    // Any other state, such as Init, NotConneted or Recording, leads to a start
                    // attempt.
                    SnapshotFragmentBigButtonStartWithPermission();
                }
            }
        });

        // The switches can be looked up after the listeners are set because their values are only
        // read inside the click handlers.
        swContinous = rootView.findViewById(R.id.swSnapshotContinuous);
        swHdr = rootView.findViewById(R.id.swSnapshotHdr);
        swOCR = rootView.findViewById(R.id.swSnapshotOCR);
    }

    /**
     * Request code 1992 ties this method to the request built below: once every requested
     * permission is granted, EasyPermissions calls it again and the hasPermissions branch runs.
     */
    @AfterPermissionGranted(1992)
    private void SnapshotFragmentBigButtonStartWithPermission() {

        String[] perms = TuplesKt.GetPermissionStringsSnapshotting(mContext);

        if (EasyPermissions.hasPermissions(mContext, perms)) {
            try {
                // The state is set before any service call, so UpdateGUI ignores NotConneted or
                // repeated init reports until the service moves on, and the big button stays
                // disabled at "..." meanwhile.
                mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init;
                btnSnapshotCamera.setText("...");
                btnSnapshotCamera.setEnabled(false);
                btnSnapshotSnapshot.setVisibility(View.VISIBLE);

                String actionString = "com.selvitro.talkitloud.action.StartAndSnapshotListener";
                // Continuous mode changes only the action; the HDR and OCR extras are the same in
                // both cases.
                if (swContinous.isChecked())
                    actionString = "com.selvitro.talkitloud.action.StartAndSnapshotListenerContinuousSnapshoting";

                startIntent = new Intent(BVRApplication.context, MainService.class);
                startIntent.putExtra("swSnapshotHdr", swHdr.isChecked());
                startIntent.putExtra("swSnapshotOCR", swOCR.isChecked());
                startIntent.setAction(actionString);
                // When MainService is not running, StartIntent starts it with FakeBind instead of
                // this action and binds itself, and DoBindning then binds again with the same
                // connection.
                StartIntent(startIntent);
                DoBindning();

            } catch (Exception ex) {
                // A failure here is only logged, after the buttons have already been switched to
                // their starting look.
                Log.e("talkitloudTAG", ex.toString());
            }
        } else {
            String rationaleToUser = "Camera permissions are needed for snapshotting";
            // Only the rationale text changes on API 33 and above; the requested list itself comes
            // from GetPermissionStringsSnapshotting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                rationaleToUser = "Camera & notifications permissions are needed for Android 13 or higher";
            // Do not have permissions, request them now
            PermissionRequest.Builder dis = new PermissionRequest.Builder(CameraSnapshotFragment.this, 1992, perms);
            dis.setRationale(rationaleToUser);
            dis.setTheme(R.style.Widget_App_Chip);
            // The outcome arrives through onRequestPermissionsResult, not as a return value here.
            EasyPermissions.requestPermissions(dis.build());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> grantedPerms) {

    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings screen, because the system dialog will no
        // longer appear; after an ordinary denial the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).build().show();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // A running service is rebound so its state can reach this fragment; otherwise the buttons
        // are reset to idle under a NotConneted state.
        if (MainService.IS_ACTIVITY_RUNNING) {
            startIntent = null;
            DoBindning();
        } else {
            mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
            btnSnapshotCamera.setEnabled(true);
            btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot));
            btnSnapshotSnapshot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unbinding on every stop pairs with the rebind in onStart.
        AppUnBindIfRunnging();
    }

    /**
     * Unbinds only after a bind succeeded, then always clears the flag, resets the state, cancels
     * pending updateTask posts and returns the views to idle. An exception from unbindService is
     * logged, and the finally block still clears the flag, so a second call does not unbind again.
     */
    public final void AppUnBindIfRunnging() {
        try {
            if (mShouldUnbind != null && mShouldUnbind.get()) {
                // a bind made is undone, connected yet or not
                if (BVRApplication.context != null) {
                    BVRApplication.context.unbindService(mServiceConnection);
                }
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
        } finally {
            if (mShouldUnbind != null)
                mShouldUnbind.set(false);
        }
        // A new object replaces mainServiceState instead of editing zzb_2, so a caller reading the
        // field afterwards sees this NotConneted one.
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);

        if (handler != null)
            handler.removeCallbacks(updateTask); //kill any left-over pending self reference
        btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot));
        btnSnapshotSnapshot.setVisibility(View.INVISIBLE);
        btnSnapshotCamera.setEnabled(true);
        txtSnapshot.setText("");
    }

    /**
     * Binds with flags 0, so the bind never creates MainService itself and connects only once the
     * service has been started, as StartIntent does. The flag is set only when bindService returns
     * true, so a refused bind is never unbound.
     */
    public final void DoBindning() {
        Intent intent = new Intent(requireActivity().getApplicationContext(), MainService.class);
        intent.setAction("com.selvitro.talkitloud.action.StartAndBind");

        if (BVRApplication.context.bindService(intent, mServiceConnection, 0))
            mShouldUnbind.set(true);
    }

    /**
     * When MainService is not running, the given intent is replaced by a plain startService with
     * FakeBind followed by a bind; when it is running, the given intent is delivered with
     * startForegroundService.
     */
    public final void StartIntent(Intent intent) {
        try {
            if (!MainService.IS_ACTIVITY_RUNNING) { // if there is no service
                //start the service first
                intent = new Intent(BVRApplication.context, MainService.class);
                intent.setAction("com.selvitro.talkitloud.action.FakeBind");
                BVRApplication.context.startService(intent);

                DoBindning();
            } else {
                // just do the content action on the service...
                BVRApplication.context.startForegroundService(intent);
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
    }

    /**
     * Example: while the cached state is Listening_Snapshot_Init, a reported NotConneted is
     * dropped and the button stays at "..."; a reported Listening_Snapshot is copied in and shows
     * the stop text with the snapshot button visible. Only zzb_2 is copied from ns, and the cached
     * object stays the same.
     */
    public final void UpdateGUI(zzh ns) {
        if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init) {
            if (ns.zzb_2 == MainServiceTimeStampEnum.MainServiceState.NotConneted || ns.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init)
                return;
        }

        mainServiceState.zzb_2 = ns.zzb_2;

        // Recording disables the big button with its own text and leaves the snapshot button's
        // visibility unchanged.
        if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Recording) {
            if (btnSnapshotCamera != null) {
                btnSnapshotCamera.setEnabled(false);
                btnSnapshotCamera.setText("Recording...");
            }
        } else if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot ||
                mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init ||
                mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Init ||
                mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Init_Continous_Snapshoting ||
                mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Error) {
            // The null checks cover calls after onDestroyView, once unbindDrawables has cleared
            // the button fields.
            if (btnSnapshotSnapshot != null && btnSnapshotCamera != null) {
                btnSnapshotSnapshot.setVisibility(View.VISIBLE);

                btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot_stop));
                btnSnapshotCamera.setEnabled(true);
            }
        } else if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Init) {
            if (btnSnapshotSnapshot != null && btnSnapshotCamera != null) {
                btnSnapshotSnapshot.setVisibility(View.VISIBLE);

                btnSnapshotCamera.setText("...");
                btnSnapshotCamera.setEnabled(false);
            }
        } else {
            // All remaining states, NotConneted among them, return both buttons to idle.
            if (btnSnapshotCamera != null) {
                btnSnapshotCamera.setEnabled(true);
                btnSnapshotCamera.setText(mContext.getResources().getString(R.string.camera_button_snapshot));
            }
            if (btnSnapshotSnapshot != null)
                btnSnapshotSnapshot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks the view tree depth first, detaching each background's callback and emptying every
     * ViewGroup except AdapterView, which throws on removeAllViews. The view fields are nulled on
     * each call, so UpdateGUI skips them afterwards.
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
        btnSnapshotCamera = null;
        btnSnapshotSnapshot = null;
        txtSnapshot = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        unbindDrawables(rootView);
        // Dropping rootView leaves the fragment without views until onCreateView inflates again.
        rootView = null;
    }
}
