/*
 * Builds the camera settings screen from R.xml.settings_camera and keeps it in step with the
 * default shared preferences. init runs on creation and on every resume: it picks a camera manager
 * (Camera2 or Camera1 API, by the chkcamera2 flag), fills both autofocus lists from that manager,
 * moves a pending InitProfile value into listprefResolutions and refreshes the summaries. While
 * resumed, the fragment listens for preference changes. Switching the API rebuilds the manager,
 * autofocus choices are copied under a per-camera, per-API key, and enabling preview may open the
 * overlay-permission page, whose result comes back through onActivityResult.
 * IsReferenceChangedUpdating stops the listener and UpdateSummary from reacting to the fragment's
 * own writes.
 */
package com.selvitro.talkitloud.Settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.Camera.BVRCamera1APIManager;
import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;
import com.selvitro.talkitloud.Camera.CameraAutofocusItem;
import com.selvitro.talkitloud.MainService;
import com.selvitro.talkitloud.R;

public final class CameraPreferencesFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default shared preferences, set by init; every method that reads settings relies on init
     * having run first.
     */
    public SharedPreferences mSharedPreferences;
    /**
     * Camera manager shared by all handlers; null until CheckAndInitBVRCamera creates it, and set
     * back to null when the API switch changes so that one of the other kind is built.
     */
    public BVRCameraManager mgr = null;
    /**
     * Guard flag set while onSharedPreferenceChanged writes preferences itself, so the nested
     * change callbacks and UpdateSummary return at once instead of re-entering.
     */
    public boolean IsReferenceChangedUpdating = false;
    /**
     * Set in onAttach and cleared in onDetach; init falls back to getContext() when it is null.
     */
    public Context mContext;

    /**
     * Creates the manager lazily and only when mgr is null: the Camera2 implementation if
     * chkcamera2 is true, Camera1 otherwise, including when the key is absent. An existing manager
     * is kept even if the flag has changed since.
     */
    public final void CheckAndInitBVRCamera() {
        if (mgr == null) {
            boolean camera2 = mSharedPreferences.getBoolean("chkcamera2", false);
            if (camera2) {
                mgr = new BVRCamera2APIManager(mContext);

            } else {
                mgr = new BVRCamera1APIManager(mContext);
            }
        }
    }

    /**
     * Called from both onCreatePreferences and onResume, so it must be safe to repeat; the manager
     * survives between calls because CheckAndInitBVRCamera keeps a non-null mgr.
     */
    public final void init() {
        if (mContext == null) {
            mContext = getContext();
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (mContext == null) {
            mContext = getContext();
        }

        BVRCameraManager.CheckIfLegacy(mContext);
        CheckAndInitBVRCamera();

        // Camera data is loaded before the two autofocus lists are filled, since both read their
        // entries from the manager.
        mgr.ReloadCameraFirstTime(false);

        setListPreferenceAutofocus();
        setListPreferenceAutofocusSnapshot();

        String resolutionsList = "";
        // A value other than "0" in InitProfile is a pending resolution choice: it is copied into
        // listprefResolutions and InitProfile is reset to "0", so the move happens only once.
        // Example: InitProfile "3" becomes listprefResolutions "3" and InitProfile "0".
        if (mSharedPreferences.contains("InitProfile")) {
            resolutionsList = mSharedPreferences.getString("InitProfile", "0");
            if (resolutionsList.equals("0") == false) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("InitProfile", "0");
                editor.putString("listprefResolutions", resolutionsList);
                editor.commit();
            }
        }

        // A missing key gives "5", and any text that is not an integer also falls back to profile
        // 5, e.g. "abc" gives 5.
        resolutionsList = mSharedPreferences.getString("listprefResolutions", "5");
        int resolution_profile;
        try {
            resolution_profile = Integer.parseInt(resolutionsList);
        } catch (Exception ex) {
            ex.toString();
            resolution_profile = 5;
        }

        CheckAndInitBVRCamera();
        mgr.GetProfileByID(resolution_profile,0);

        boolean isLegacy = mSharedPreferences.getBoolean("IsLegacy", false);

        SwitchPreferenceCompat chkPreview = (SwitchPreferenceCompat) findPreference("chkPreview");
        chkPreview.setVisible(true);
        if (mSharedPreferences.getBoolean("chkPreview", false) == true) {
            chkPreview.setSummary(getResources().getString(R.string.preview_on_screen_enabled_text));

        } else {
            chkPreview.setSummary(getResources().getString(R.string.general_disabled_text));
        }


        ListPreference listpref = (ListPreference) findPreference("listprefOrientation");
        listpref.setVisible(true);  //Show the orientation option
        // getEntry returns null when the stored value matches no entry; the summary is then left
        // as it was.
        CharSequence currententry = listpref.getEntry();
        if (currententry != null) {
            listpref.setSummary(currententry);
        }

        UpdateSummary();
    }

    /**
     * Refreshes the summaries from stored values, and returns at once while the fragment is
     * writing its own changes. It also makes sure each autofocus key has a stored value before it
     * is shown.
     */
    public final void UpdateSummary() {
        if (IsReferenceChangedUpdating) {
            return;
        }

        SwitchPreferenceCompat chkcamera2 = (SwitchPreferenceCompat) findPreference("chkcamera2");
        if (mSharedPreferences.getBoolean("chkcamera2", false) == true) {
            chkcamera2.setSummary(getResources().getString(R.string.camera2api_enabled_text));
        } else {
            chkcamera2.setSummary(getResources().getString(R.string.camera1api_enabled_text));
        }


        ListPreference listprefAuto_Focus_Mode = (ListPreference) findPreference("listprefAutoFocusMode");
        // The key that holds the video autofocus mode comes from the manager, so each camera and
        // API keeps its own choice; listprefAutoFocusMode only displays it.
        String defaultAutoFocusMode = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");

        boolean haveautofocusmode = mSharedPreferences.contains(defaultAutoFocusMode);
        String autofocusmode;
        // A missing key is seeded with continuous-video and committed at once, so later reads find
        // it.
        if (haveautofocusmode) {
            autofocusmode = mSharedPreferences.getString(defaultAutoFocusMode, "continuous-video");
        } else {
            autofocusmode = "continuous-video";
            mSharedPreferences.edit().putString(defaultAutoFocusMode, autofocusmode).commit();
        }
        listprefAuto_Focus_Mode.setValue(autofocusmode);

        // The summary is empty when the stored mode is not among the entries loaded for the
        // current camera.
        CharSequence currententry = listprefAuto_Focus_Mode.getEntry();
        if (currententry != null) {
            listprefAuto_Focus_Mode.setSummary(currententry);
        } else {
            listprefAuto_Focus_Mode.setSummary("");
        }

        ListPreference listprefAuto_Focus_ModeSnapshot = (ListPreference) findPreference("listprefAutoFocusModeSnapshot");

        // Same scheme as the video mode above, for still images, defaulting to continuous-picture.
        String defaultAutoFocusModeSnapshot = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey");

        boolean haveautofocusmodeSnapshot = mSharedPreferences.contains(defaultAutoFocusModeSnapshot);
        String autofocusmodeSnapshot;
        if (haveautofocusmodeSnapshot) {
            autofocusmodeSnapshot = mSharedPreferences.getString(defaultAutoFocusModeSnapshot, "continuous-picture");
        } else {
            autofocusmodeSnapshot = "continuous-picture";
            mSharedPreferences.edit().putString(defaultAutoFocusModeSnapshot, autofocusmodeSnapshot).commit();
        }
        listprefAuto_Focus_ModeSnapshot.setValue(autofocusmodeSnapshot);

        CharSequence currententrySnapshot = listprefAuto_Focus_ModeSnapshot.getEntry();
        if (currententrySnapshot != null) {
            listprefAuto_Focus_ModeSnapshot.setSummary(currententrySnapshot);
        } else {
            listprefAuto_Focus_ModeSnapshot.setSummary("");
        }

        SwitchPreferenceCompat chkPreview = (SwitchPreferenceCompat) findPreference("chkPreview"); //Enable or disable preview

        chkPreview.setVisible(true);
        if (mSharedPreferences.getBoolean("chkPreview", false) == true) {
            chkPreview.setSummary("Preview on screen");
        } else {
            chkPreview.setSummary("Disabled");
        }

        ListPreference listpref = (ListPreference) findPreference("listprefOrientation");
        listpref.setVisible(true);  //Show the orientation option
        currententry = listpref.getEntry();
        if (currententry != null) {
            listpref.setSummary(currententry);
        }

        // The rear orientation list gets its summary only here, not in init.
        ListPreference listprefRear = (ListPreference) findPreference("listprefOrientationRear");
        currententry = listprefRear.getEntry();
        if (currententry != null) {
            listprefRear.setSummary(currententry);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the "Draw over other apps" permission result
        super.onActivityResult(requestCode, resultCode, data);

        // 341 is the request code that the chkPreview handler uses when it opens the
        // overlay-permission page.
        if (requestCode == 341) {
            if (resultCode == Activity.RESULT_OK) {
                //Requested to enable
                SwitchPreferenceCompat chkPreview = (SwitchPreferenceCompat) findPreference("chkPreview");
                chkPreview.setChecked(true);
            }

            //Check if the user allowed the draw over other apps permission
            SwitchPreferenceCompat preview = (SwitchPreferenceCompat)  findPreference("chkPreview");
            // The final state follows the actual overlay permission and overrides the result-code
            // branch above.
            if (Settings.canDrawOverlays(this.getContext())) {
                preview.setChecked(true);
            } else {
                preview.setChecked(false);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_camera, rootKey);
        init();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        this.mContext = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Listening stops while paused; changes made elsewhere in the meantime are picked up by
        // init in onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Re-reads everything when the user comes back, for example from the permission page.
        init();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (IsReferenceChangedUpdating) {
            return;
        }

        // Changing the API rebuilds the manager, unless MainService.IS_ACTIVITY_RUNNING is set. In
        // that case a toast asks the user to close the service, and the switch is put back to
        // match the current manager's IsCamera2.
        if (key.toString().equals("chkcamera2")) {
            // Set first, so the setChecked call below, which stores chkcamera2 again, does not
            // re-enter this branch.
            IsReferenceChangedUpdating = true;

            boolean wasChecked = mgr.IsCamera2;

            if (MainService.IS_ACTIVITY_RUNNING) {
                String messagetext = getResources().getString(R.string.please_close_the_service);

                try {
                    // getActivity() can be null once the fragment is detached; the catch swallows
                    // that and any toast failure.
                    if (getActivity().isFinishing() == false) {
                        Toast.makeText(getActivity().getApplicationContext(), messagetext, Toast.LENGTH_SHORT).show();
                        Log.e("talkitloudTAG", messagetext);
                    }
                } catch (Exception ex) {
                    ex.toString();
                }

                SwitchPreferenceCompat shouldUseCameraAPI2 = (SwitchPreferenceCompat) findPreference("chkcamera2");
                if (mgr.IsCamera2) {
                    shouldUseCameraAPI2.setChecked(true);
                } else {
                    shouldUseCameraAPI2.setChecked(false);
                }

                IsReferenceChangedUpdating = false;
                return;
            }

            String sidcamera = mSharedPreferences.getString("listprefCamera", "0");

            // Dropping the old manager makes CheckAndInitBVRCamera build one for the newly stored
            // flag.
            mgr = null;
            CheckAndInitBVRCamera();

            // The camera is opened only to reload its autofocus modes and is closed again before
            // the handler ends.
            mgr.ReloadCameraFirstTime(true);
            mgr.InitCamera();

            // The lists are refilled only when the reload reports success.
            if (mgr.ReloadAutofocusForCamera()) {
                setListPreferenceAutofocus();
                setListPreferenceAutofocusSnapshot();
            }

            mgr.CloseCamera();

            boolean IsCamera2 = mgr.IsCamera2;

            IsReferenceChangedUpdating = false;
        } else if (key.equals("listprefAutoFocusMode")) {
            IsReferenceChangedUpdating = true;
            String sidcamera = mSharedPreferences.getString("listprefCamera", "0");

            ListPreference listprefAuto_Focus_Mode = (ListPreference) findPreference("listprefAutoFocusMode");

            // The chosen mode is copied from the list's own key to the per-camera, per-API key
            // that UpdateSummary reads; the guard keeps that write from firing this handler again.
            String selectedCameraAutofocusForList = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");

            mSharedPreferences.edit().putString(selectedCameraAutofocusForList, listprefAuto_Focus_Mode.getValue()).commit();
            IsReferenceChangedUpdating = false;
        } else if (key.equals("listprefAutoFocusModeSnapshot")) {
            IsReferenceChangedUpdating = true;
            String sidcamera = mSharedPreferences.getString("listprefCamera", "0");
            ListPreference listpref = (ListPreference) findPreference("listprefAutoFocusModeSnapshot");

            // Same copy as above, for the still-image key.
            String selectedCameraAutofocusForList = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey");
            mSharedPreferences.edit().putString(selectedCameraAutofocusForList, listpref.getValue()).commit();

            IsReferenceChangedUpdating = false;
        } else if (key.equals("chkPreview")) { //Preview checkbox
            // Acts only when preview is turned on and the overlay permission is missing; turning
            // preview off needs no permission. The result returns to onActivityResult with code
            // 341.
            if (mSharedPreferences.getBoolean("chkPreview", true) == true) {
                //Requested to enable; open the permission page if the overlay permission is missing
                if (!Settings.canDrawOverlays(this.getContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    try {
                        startActivityForResult(intent, 341);
                    } catch (ActivityNotFoundException ex) {
                        //Open activity not found
                        ex.toString();
                    } catch (Exception ex) {
                        Log.e("talkitloudTAG", ex.toString());
                    }
                }
            }
        }
        // Runs for every key, after the guard has been cleared.
        UpdateSummary();
    }

    /**
     * Fills the video autofocus list with display names from GetValuesFromAutoFocusList and stored
     * codes from GetKeysFromAutoFocusList, retrying once after a reload if the manager has no list
     * yet. Returns false and leaves the entries unchanged when no list can be had.
     */
    public final boolean setListPreferenceAutofocus() {
        ListPreference listprefAutoFocusMode = (ListPreference) findPreference("listprefAutoFocusMode");

        CharSequence[] codes;
        CharSequence[] cvalues;

        CameraAutofocusItem[] camerasofautofocus = mgr.GetAutofocusForCurrent();
        if (camerasofautofocus == null) {
            mgr.ReloadAutofocusForCamera();
            camerasofautofocus = mgr.GetAutofocusForCurrent();
        }

        if (camerasofautofocus == null) {
            return false;
        }

        codes = mgr.GetKeysFromAutoFocusList(camerasofautofocus);
        cvalues = mgr.GetValuesFromAutoFocusList(camerasofautofocus);

        // Entries and entry values are matched by index, so both arrays must keep the same order
        // for getEntry to map a stored code to its name.
        listprefAutoFocusMode.setEntries(cvalues);
        listprefAutoFocusMode.setEntryValues(codes);

        //Set the default value
        listprefAutoFocusMode.setDefaultValue("1");

        return true;
    }

    /**
     * Same steps as setListPreferenceAutofocus for the snapshot list, without a result; both lists
     * take their modes from GetAutofocusForCurrent.
     */
    public final void setListPreferenceAutofocusSnapshot() {
        ListPreference listprefAutoFocusModeSnapshot = (ListPreference) findPreference("listprefAutoFocusModeSnapshot");

        CharSequence[] codes;
        CharSequence[] cvalues;

        CameraAutofocusItem[] camerasofautofocus = mgr.GetAutofocusForCurrent();

        if (camerasofautofocus == null) {
            mgr.ReloadAutofocusForCamera();

            camerasofautofocus = mgr.GetAutofocusForCurrent();
        }

        if (camerasofautofocus == null) {
            return;
        }

        codes = mgr.GetKeysFromAutoFocusList(camerasofautofocus);
        cvalues = mgr.GetValuesFromAutoFocusList(camerasofautofocus);

        listprefAutoFocusModeSnapshot.setEntries(cvalues);
        listprefAutoFocusModeSnapshot.setEntryValues(codes);

        //Set the default value
        listprefAutoFocusModeSnapshot.setDefaultValue("1");
    }
}
