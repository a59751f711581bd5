/*
 * Runs a filtered-camera screen that binds to MainService, lets the user pick a shader filter and
 * its strength, and starts or stops filtered recording through the bound service. onStart either
 * binds directly or goes through the preview permission flow, which starts the service; onStop
 * unbinds and resets the state holder. mShouldUnbind is the shared "bound" flag: DoBindning sets
 * it from bindService's result, DoUnBinding clears it, and calls into mBoundService are guarded by
 * it. mainServiceState.zzb_2 carries the current MainServiceState, which the record button reads
 * to decide between starting and stopping. Filter choices and the seek-bar strength are persisted
 * in default SharedPreferences, and the service is asked to rebuild its shaders through
 * SetShaderAndVertexCode.
 */
package com.selvitro.talkitloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import pub.devrel.easypermissions.EasyPermissions;
import androidx.work.Worker$2;
import androidx.work.impl.OperationImpl;

import com.android.billingclient.api.zzh;
import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView;
import com.selvitro.talkitloud.Editor.videoeditor_arrayadapter;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;
import com.selvitro.videoeditor.Rotation;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.selvitro.videoeditor.filter.GlFilter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.TuplesKt;

import pub.devrel.easypermissions.PermissionRequest;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CameraFilterFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * One connection instance is passed to both bindService and unbindService; unbinding needs
     * that same object, so it is final.
     */
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 2);
    /**
     * True from a successful bindService until DoUnBinding; it stays null until onCreate, hence
     * the null checks before it is read.
     */
    public AtomicBoolean mShouldUnbind;
    /**
     * Its zzb_2 field is read and written as the current MainServiceState; stop and unbind replace
     * the whole holder rather than editing it.
     */
    public zzh mainServiceState;
    public MainService mBoundService;
    public FragmentActivity act;
    public Context mContext;
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    public MaterialButton btnRecordCamera;
    public RecordableSurfaceView mRecordableSurfaceView;
    /**
     * Removed from handler in onStop so it cannot run against views after the fragment stops.
     */
    public UiThreadTask updateTask;
    /**
     * Written by FilterItemClickListener when a list item is clicked.
     */
    public GlFilter selectedfilter = null;
    public int selectedFilterType = 0;
    public SharedPreferences mSharedPreferences;
    public TextView txtRecordingFilter = null;
    public final Handler handler = new Handler();
    public View rootView = null;
    public SeekBar mSeekbar = null;
    public TextView txtseekGamma = null;
    /**
     * StartListening intent built by the preview flow; set to null on the paths that bind to a
     * service that is already running.
     */
    public Intent startIntent = null;
    /**
     * Backs the main filter adapter; ExtendedDialogClickListener appends to it and removes from it
     * later.
     */
    public ArrayList itemList = null;
    /**
     * Kept as fields so the extended entries can be added and the "Allow Extended" entry can be
     * removed after the view is built.
     */
    public videoeditor_opengl_item itemDual = null, itemDualMagic = null, itemDualRemoveBack = null, itemDualWide = null, itemDualProp = null, itemDualExtended = null, itemDualDisableExtended = null;
    /**
     * Loaded from the "AllowExtended" preference in onViewCreated; it decides whether the list
     * shows the six dual entries or the single opt-in entry.
     */
    public boolean allowExtended = false;

    public CameraFilterFragment() {
        Rotation rotation = Rotation.NORMAL;
    }

    /**
     * Record-start flow. Without the permissions from GetPermissionStrings it requests them under
     * code 32994, and EasyPermissions calls this method again once all of them are granted. With
     * them, it next requires overlay permission. Recording only starts when that permission is
     * held, the service is bound and EligableForPremiumContentBaby returns true; otherwise the tap
     * changes nothing.
     */
    @AfterPermissionGranted(32994)
    private void CameraFragmentBigButtonStartWithPermission() {
        final String[] perms = TuplesKt.GetPermissionStrings(mContext);

        if (EasyPermissions.hasPermissions(mContext, perms)) {

            // When the overlay permission is missing, nothing is recorded on this tap; the dialog
            // only sends the user to the system settings screen.
            final boolean dStatus = Settings.canDrawOverlays(this.getContext());
            if (!dStatus) {
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.dialogExtraTheme3);

                builder.setTitle("Display over other app");
                builder.setMessage("Display over other app permission needed");

                builder.setPositiveButton("OK", (dialog, which) -> {
                    final Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    try {
                        // Unbinding here means that when the user returns, onStart finds
                        // mShouldUnbind false and binds again or restarts the preview service.
                        // DoUnBinding may also send StopAndKill, depending on the state.
                        DoUnBinding();
                        // onActivityResult only calls super, so the outcome of this screen is not
                        // inspected; the flow resumes through onStart and a new tap.
                        startActivityForResult(intent, 341);
                    } catch (ActivityNotFoundException e) {
                        e.toString();
                    } catch (Exception e) {
                        Log.e("talkitloudTAG", e.toString());
                    }
                });

                builder.setNegativeButton("Cancel", (arg0, arg1) -> {
                });

                builder.show();
            } else {
                try {
                    if (mShouldUnbind != null && mShouldUnbind.get() && mBoundService != null && mBoundService.EligableForPremiumContentBaby()) {
                        // Recording_Init matches neither branch of the record button, so further
                        // taps are ignored until the state moves on.
                        mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Recording_Init;
                        btnRecordCamera.setPressed(true);
                        // commit() writes synchronously, so the mode switch is already persisted
                        // before the recording toggle below.
                        if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                            mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                            ToastMeVeryShort("Switching from baby monitoring to filter");
                        }

                        if (!mSharedPreferences.getBoolean("chkFilterCamera", false)) {
                            mSharedPreferences.edit().putBoolean("chkFilterCamera", true).commit();
                            ToastMeVeryShort("Switching to filter camera");
                        }

                        mBoundService.ClickToggleRecordingFilter();

                        if (!mShouldUnbind.get()) {
                            if (MainService.IS_ACTIVITY_RUNNING) {
                                startIntent = null;
                                DoBindning();
                            } else {
                                PreviewServiceFragmentBigButtonStartWithPermission();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    // A failure resets the button to its start label and unpressed look, so the UI
                    // does not stay in a half-started state.
                    if (btnRecordCamera != null) {
                        btnRecordCamera.setText(mContext.getResources().getString(R.string.camera_fragment_record_start));
                        btnRecordCamera.setPressed(false);
                    }
                }
            }
        } else {
            // On API 33 and above the rationale also names notifications; the permissions
            // themselves come from GetPermissionStrings.
            final String rationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "Camera, audio & notifications permissions are needed for Android 13 or higher" : "Camera& audio permissions are needed for recording";
            // This code must match the @AfterPermissionGranted value, or the method is not re-run
            // after the grant.
            final PermissionRequest.Builder request = new PermissionRequest.Builder(this, 32994, perms);
            request.setRationale(rationale);
            request.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(request.build());
        }
    }

    /**
     * Preview-start flow. Missing permissions from GetPermissionStringsPreview are requested under
     * code 32993, and the method re-runs once they are granted. With permissions,
     * MainService.IS_ACTIVITY_RUNNING decides the route: if set, the service is started in the
     * foreground with StartListening; if not, it is started with FakeBind and then bound.
     */
    @AfterPermissionGranted(32993)
    private void PreviewServiceFragmentBigButtonStartWithPermission() {
        final String[] perms = TuplesKt.GetPermissionStringsPreview(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms)) {

            // Guard so the preferences are available even when this runs through the permission
            // callback.
            if (mSharedPreferences == null) {
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            }

            if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
                mSharedPreferences.edit().putBoolean("chkWebRTCEnabled", false).commit();
                ToastMeVeryShort("Switching from baby monitoring to recording");
            }

            try {
                startIntent = new Intent(BVRApplication.context, MainService.class);
                startIntent.setAction("com.selvitro.talkitloud.action.StartListening");
            } catch (Exception e) {
                Log.e("talkitloudTAG", e.toString());
            }

            if (MainService.IS_ACTIVITY_RUNNING) {
                BVRApplication.context.startForegroundService(startIntent);
            } else {
                final Intent myIntent = new Intent(BVRApplication.context, MainService.class);
                myIntent.setAction("com.selvitro.talkitloud.action.FakeBind");
                BVRApplication.context.startService(myIntent);
                // The service is started just before binding because DoBindning binds with flags
                // 0, which does not create the service.
                DoBindning();
            }

        } else {
            final String rationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "Camera & notifications permissions are needed for Android 13 or higher" : "Camera & notifications permissions are needed for preview";
            final PermissionRequest.Builder request = new PermissionRequest.Builder(this, 32993, perms);
            request.setRationale(rationale);
            request.setTheme(R.style.Widget_App_Chip);
            EasyPermissions.requestPermissions(request.build());
        }
    }

    // Shows the second filter list (props) below the main filter list
    public static void ShowPropsList(final CameraFilterFragment fragment) {
        // Needs rootView, so call it only after onCreateView; each call builds a fresh list and
        // adapter, replacing any earlier ones.
        fragment.recyclerView2 = fragment.rootView.findViewById(R.id.recycle_item_list2);
        fragment.recyclerView2.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        fragment.recyclerView2.setItemAnimator(new DefaultItemAnimator());
        final ArrayList<videoeditor_opengl_item> propList = new ArrayList<>();
        final videoeditor_arrayadapter propAdapter = new videoeditor_arrayadapter(propList, 1);
        // classId 1 sends clicks to FilterItemClickListener's props branch, which saves the item's
        // number under "selectedFilterProp".
        propAdapter.onClickListener = new FilterItemClickListener(fragment, 1);
        // 15 to 18 are exactly the numbers that branch turns into a GlOESCatFilter.
        propList.add(new videoeditor_opengl_item("Glasses", 16));
        propList.add(new videoeditor_opengl_item("Hat", 18));
        propList.add(new videoeditor_opengl_item("Cat", 15));
        propList.add(new videoeditor_opengl_item("DOG", 17));
        fragment.recyclerView2.setAdapter(propAdapter);
        fragment.recyclerView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Cached host context, cleared in onDetach; several methods cast it to Activity, so it
        // must be the hosting activity.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Starts at Init, a state the record button ignores, because the button acts only on
        // PreviewService_Init, Listening, Recording and Recording_Pause.
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.Init, 8);
        // Starts unbound, so the first onStart binds or starts the preview service.
        mShouldUnbind = new AtomicBoolean(false);

        final boolean IS_LEGACY = mSharedPreferences.getBoolean("IsLegacy", false);
        final boolean IS_CAMERA2 = mSharedPreferences.getBoolean("chkcamera2", false);

        setHasOptionsMenu(true);
        // A retained instance keeps these fields, including the bound flag and state holder,
        // across configuration changes such as rotation.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // rootView is also kept for the lookups in onViewCreated and ShowPropsList.
        rootView = getLayoutInflater().inflate(R.layout.camera_filter_service_fragment, null);
        // The screen stays awake while this view is attached.
        rootView.setKeepScreenOn(true);

        if (mContext == null) {
            mContext = getContext();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, mContext is null, so code that runs later and uses it would fail.
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which sets it back to true.
        BVRApplication.activityVisible = false;
        ((Activity) mContext).isFinishing();
    }

    @Override
    public void onPermissionsDenied(int requestCode, final List list) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial leaves things
        // idle until the next tap.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPerms) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what makes EasyPermissions call onPermissionsDenied and re-run the
        // annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BVRApplication.activityVisible = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        final boolean chkFlashOnRecordingFragmentEnabled = mSharedPreferences.getBoolean("chkFlashOnRecordingFragment", false);

        // Skipped when already bound, so repeated starts do not bind twice.
        if (!mShouldUnbind.get()) {
            if (MainService.IS_ACTIVITY_RUNNING) {
                // This path attaches to a service that is already running, so no start intent is
                // needed.
                startIntent = null;
                DoBindning();
            } else {
                PreviewServiceFragmentBigButtonStartWithPermission();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // DoUnBinding can also stop the service with StopAndKill, so onStop may end the service,
        // not just disconnect.
        DoUnBinding();
        // This overwrites the Stopped holder set by DoUnBinding; the record button ignores taps in
        // NotConneted.
        mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);

        if (handler != null) {
            handler.removeCallbacks(updateTask);
        }
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int orientation = mContext.getResources().getConfiguration().orientation;

        mRecordableSurfaceView = rootView.findViewById(R.id.surface_view_v3);
        btnRecordCamera = rootView.findViewById(R.id.btnRecordingCamera);
        txtRecordingFilter = rootView.findViewById(R.id.txt_message);
        // Start applies in PreviewService_Init or Listening, and stop in Recording or
        // Recording_Pause. Every other state, including Init, Recording_Init and the stopping
        // states, ignores the tap, so taps during transitions do nothing.
        btnRecordCamera.setOnClickListener(
                v -> {
                    Objects.toString(mainServiceState.zzb_2);
                    MainServiceTimeStampEnum.MainServiceState serviceState = (MainServiceTimeStampEnum.MainServiceState) mainServiceState.zzb_2;
                    if (serviceState == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init || serviceState == MainServiceTimeStampEnum.MainServiceState.Listening) {
                        CameraFragmentBigButtonStartWithPermission();
                    } else if (serviceState == MainServiceTimeStampEnum.MainServiceState.Recording || serviceState == MainServiceTimeStampEnum.MainServiceState.Recording_Pause) {
                        if (mShouldUnbind != null && mShouldUnbind.get() && mBoundService != null) {
                            // Recording_Stopping is one of the states in which DoUnBinding also
                            // sends StopAndKill.
                            mainServiceState.zzb_2 = MainServiceTimeStampEnum.MainServiceState.Recording_Stopping;
                            mBoundService.ClickToggleRecordingFilter();

                            // The host activity must be a GalleryActivity, or this cast throws
                            // inside the click listener.
                            GalleryActivity
                                    .class
                                    .cast(requireActivity())
                                    .ShowInterstitialAds();
                        }
                    }
                });

        mSeekbar = rootView.findViewById(R.id.seekBarEditor);
        txtseekGamma = rootView.findViewById(R.id.txt_seek_gamma);
        itemList = new ArrayList<>();

        final videoeditor_arrayadapter adapter = new videoeditor_arrayadapter(itemList, 1);
        // This is the persisted choice, which can differ from the selectedFilterType field above.
        final int selectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);
        // filter types that are tuned with the seek bar
        if (selectedFilterType == 1 ||
                selectedFilterType == 4 ||
                selectedFilterType == 5 ||
                selectedFilterType == 6 ||
                selectedFilterType == 10 ||
                selectedFilterType == 18 ||
                selectedFilterType == 9 ||
                selectedFilterType == 16
                || selectedFilterType == 17
                || selectedFilterType == 25) {
            mSeekbar.setVisibility(View.VISIBLE);

            // The strength is stored as 0..1 and shown as 0..100. The default 0.35f gives progress
            // 35, and the cast truncates, so 0.357f also gives 35.
            final float value = mSharedPreferences.getFloat("opengl_progress", 0.35f);
            final int progressSeekbarVolume = (int) (value * 100);
            mSeekbar.setProgress(progressSeekbarVolume);
            txtseekGamma.setVisibility(View.VISIBLE);
            // The label shows the filter type number, not the strength.
            txtseekGamma.setText(String.valueOf(selectedFilterType));
        }
        // The strength is stored as 0..1, and the service's shaders take it at once.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // setProgress from code, as above, reports fromUser false, so restoring the bar
                // neither rewrites the preference nor rebuilds shaders.
                if (!fromUser) {
                    return;
                }
                // Example: progress 35 is stored as 0.35f.
                mSharedPreferences.edit().putFloat("opengl_progress", progress / 100f).commit();
                if (mBoundService != null && mShouldUnbind.get()) {
                    mBoundService.SetShaderAndVertexCode(false);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });

        allowExtended = mSharedPreferences.getBoolean("AllowExtended", false);
        // The OperationImpl holds this fragment and the adapter; ExtendedDialogClickListener reads
        // them back as mOperationFuture and mOperationState.
        adapter.onClickListener = new OperationImpl(this, adapter, 8);

        recyclerView = rootView.findViewById(R.id.recycle_item_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Each entry pairs a label with a filter number, and numbers are shared with the props
        // list; 17 is "Vintage" here and "DOG" there.
        itemList.add(new videoeditor_opengl_item("Clear", 0));
        itemList.add(new videoeditor_opengl_item("Sepia", 2));
        itemList.add(new videoeditor_opengl_item("Black&\nWhite", 3));
        itemList.add(new videoeditor_opengl_item("Vintage", 17));
        itemList.add(new videoeditor_opengl_item("Manga", 20));
        itemList.add(new videoeditor_opengl_item("Warm", 21));
        itemList.add(new videoeditor_opengl_item("Pop", 22));
        itemList.add(new videoeditor_opengl_item("Van", 23));
        itemList.add(new videoeditor_opengl_item("Monet", 24));
        itemList.add(new videoeditor_opengl_item("HDR", 16));
        itemList.add(new videoeditor_opengl_item("Poster", 25));
        itemList.add(new videoeditor_opengl_item("Contrast", 4));
        itemList.add(new videoeditor_opengl_item("Exposure", 1));
        itemList.add(new videoeditor_opengl_item("Brighter", 10));
        itemList.add(new videoeditor_opengl_item("Gamma", 5));
        itemList.add(new videoeditor_opengl_item("Gamma\nGreen", 18));
        itemList.add(new videoeditor_opengl_item("Sharpen", 6));
        itemList.add(new videoeditor_opengl_item("Water\nMark", 7));

        // "Disable Extended" and "Allow Extended" both use number 26; which one appears depends on
        // allowExtended.
        if (allowExtended) {
            itemDual = new videoeditor_opengl_item("Dual", 8);
            itemList.add(itemDual);

            itemDualMagic = new videoeditor_opengl_item("Dual\nMagic", 9);
            itemList.add(itemDualMagic);

            itemDualRemoveBack = new videoeditor_opengl_item("Dual\nRemove\nBack", 19);
            itemList.add(itemDualRemoveBack);

            itemDualWide = new videoeditor_opengl_item("Dual\nWide", 11);
            itemList.add(itemDualWide);

            itemDualProp = new videoeditor_opengl_item("Dual\nProp", 15);
            itemList.add(itemDualProp);

            itemDualDisableExtended = new videoeditor_opengl_item("Disable\nExtended", 26);
            itemList.add(itemDualDisableExtended);
        } else {
            // Kept so ExtendedDialogClickListener can remove it once extended mode is enabled.
            itemDualExtended = new videoeditor_opengl_item("Allow\nExtended", 26);
            itemList.add(itemDualExtended);
        }

        final RadioGroup radColorWaterMark = rootView.findViewById(R.id.radColorWaterMark);
        final RadioGroup radFaster = rootView.findViewById(R.id.radFaster);
        final RadioGroup radSettingsWaterMark = rootView.findViewById(R.id.radSettingsWaterMark);
        final RadioGroup radFontSizeWaterMark = rootView.findViewById(R.id.radFontSizeWaterMark);
        final RadioGroup radRotate = rootView.findViewById(R.id.radRotate);

        final MaterialButton btnCapture = rootView.findViewById(R.id.btnCaptureCamera);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tap only sets waitingForFrame on the service's renderer. It does nothing
                // when unbound or when the renderer is null.
                if (mBoundService != null && mShouldUnbind.get()) {
                    if (!mSharedPreferences.getBoolean("chkFilterCamera", false)) {
                        mSharedPreferences.edit().putBoolean("chkFilterCamera", true).commit();
                        ToastMeVeryShort("Switching to filter camera");
                    }

                    if (mBoundService.mVideoRenderer != null) {
                        mBoundService.mVideoRenderer.waitingForFrame = true;
                    }
                }
            }
        });
    }

    /**
     * Shows a short toast unless there is no activity or it is finishing, then posts a Worker$2
     * task with the toast 1000 ms later. Failures are logged, never thrown.
     */
    public void ToastMeVeryShort(final String toastMessage) {
        try {
            final Activity activity = getActivity();

            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            try {
                final Toast mToastToShow = Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT);
                mToastToShow.show();
                new Handler().postDelayed(new Worker$2(this, mToastToShow, 20),
                                          1000);
            } catch (Exception e) {
                Log.e("talkitloudTAG", e.toString());
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", new StringBuilder().append("CameraMotionFragment::").append(e.toString()).toString());
        }
    }

    /**
     * compareAndSet lets only a call that flips the flag from false to true bind, so repeated
     * calls while bound do nothing.
     */
    public void DoBindning() {
        try {
            final Intent intent = new Intent(BVRApplication.context, MainService.class);
            intent.setAction("com.selvitro.talkitloud.action.StartAndBind");
            if (mShouldUnbind.compareAndSet(false, true)) {
                // Flags 0 means no auto-create, so a true result connects only once the service
                // has been started elsewhere, as the preview flow does.
                final boolean bCanBind = BVRApplication.context.bindService(intent, mServiceConnection, 0);
                if (bCanBind) {
                    mShouldUnbind.set(true);
                } else {
                    // Clearing the flag on failure lets the next onStart try to bind again.
                    mShouldUnbind.set(false);
                }
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
        }
    }

    @SuppressLint("MissingPermission")
    public void DoUnBinding() {
        // Does nothing unless bound, connected yet or not. Calling it twice is harmless because the
        // flag is cleared at the end.
        if (mShouldUnbind != null && mShouldUnbind.get()) {
            // These states stop the service as well as unbinding; in any other state, such as
            // Recording, the service keeps running after the unbind.
            if (mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init
                    || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Init
                    || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Recording_Stopping
                    || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Stopping
                    || mainServiceState.zzb_2 == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Stopping) {

                final Intent myIntent = new Intent(BVRApplication.context, MainService.class);
                myIntent.setAction("com.selvitro.talkitloud.action.StopAndKill");
                BVRApplication.context.startForegroundService(myIntent);
            } else {
                Objects.toString(mainServiceState.zzb_2);
            }

            try {
                if (mShouldUnbind != null && mShouldUnbind.get()) {
                    // unbindService throws if the connection is not registered; the catch logs
                    // this, and the flag is still cleared below.
                    BVRApplication.context.unbindService(mServiceConnection);
                }
            } catch (Exception e) {
                Log.e("talkitloudTAG", new StringBuilder().append("Error unbinding:: ").append(e.toString()).toString());
            }
            mShouldUnbind.set(false);
            // The record button ignores taps in the Stopped state.
            mainServiceState = new zzh("", MainServiceTimeStampEnum.MainServiceState.Stopped,8);
        }
    }

}
