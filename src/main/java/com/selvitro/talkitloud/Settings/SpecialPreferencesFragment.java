/*
 * Runs the special settings screen. It inflates R.xml.settings_special and gives six buttons a
 * PreferenceClickListener each. While resumed, it reacts to preference changes by switching
 * launcher components on or off through PackageManager, requesting location permission, or passing
 * the hide-from-gallery choice on for the KREAD folders. Dialog buttons in DialogClickListener
 * call back into it through mContext, ToastMe and startActivityForResult. Folder picks for the
 * .nomedia cleanup return to onActivityResult under codes 442 and 3442. Location permission
 * results are handled in onRequestPermissionsResult, and all other results go to EasyPermissions.
 * UpdateSummary rebuilds the summaries after creation and after each change.
 */
package com.selvitro.talkitloud.Settings;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.BVRApplication;
import com.selvitro.talkitloud.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.LazyKt__LazyKt;
import okhttp3.Cache$1;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment implements both listener interfaces itself, so preference changes and
 * EasyPermissions callbacks arrive at this object directly.
 */
public final class SpecialPreferencesFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Only element 0 is read, when the location switch is turned on. The request goes out with
     * code 5101, which onRequestPermissionsResult handles itself.
     */
    public static final String[] REQUIRED_SDK_PERMISSIONS_FOR_LOCATION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Set in onAttach, or in onCreatePreferences if still null, and cleared in onDetach. Both
     * listener classes read it directly, so it is null for them whenever the fragment is detached.
     */
    public Context mContext;
    /**
     * The app's default SharedPreferences, assigned in onCreatePreferences. It is read by the
     * change handler, UpdateSummary and onActivityResult. It is written when a picked folder is
     * stored, when the removable card is lost, and through setChecked on the location switch.
     */
    public SharedPreferences mSharedPreferences;

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> grantedPerms) {
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Reached for denials that onRequestPermissionsResult forwards. After a "don't ask again"
        // denial the system shows no further prompt, so the app settings screen opened by
        // AppSettingsDialog is the only way left to grant access. An ordinary denial shows
        // nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }

    /**
     * Receives folder picks started from DialogClickListener: 3442 for Pictures/KREAD and 442 for
     * Movies/KREAD. Both branches run the same steps and differ only in the folder they rescan. A
     * cancelled pick or a null intent, as when the user backs out of the picker, does nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedFileUri;
        if (requestCode == 244) {

        }

        //Delete the NoMedia file in the Pictures folder
        if (requestCode == 3442) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    selectedFileUri = data.getData();
                    data.toString();

                    // Keeps the tree grant across restarts. It needs the persistable flag the
                    // picker intent asked for; without it a SecurityException ends in the catch
                    // below and nothing is deleted.
                    this.getContext().getContentResolver().takePersistableUriPermission(selectedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(mContext, selectedFileUri);

                    // Both branches write the same key, so it holds whichever folder was picked
                    // last. commit() writes synchronously before the search starts.
                    mSharedPreferences.edit().putString("NoMediaExternalDirectory", selectedFileUri.toString()).commit();
                    String mediafolder = Environment.DIRECTORY_PICTURES;
                    selectedFileUri.toString();
                    DocumentFile childDir;
                    DocumentFile file2Delete;
                    // findFile matches display names among the picked folder's direct children
                    // only, so the user has to pick the KREAD folder itself, not its parent.
                    file2Delete = pickedDir.findFile(".nomedia");
                    childDir = file2Delete;

                    if (childDir.isFile()) {
                        // Deletion goes through the tree grant taken above rather than the
                        // java.io.File path that PreferenceClickListener tried first.
                        if (childDir.delete()) {
                            ToastMe("NoMedia File deletion Succeeded - Refresh the Gallery");
                        } else {
                            ToastMe("Failed, try manually deleting it from Movies\\KREAD");
                        }
                        // The rescan runs whether or not delete() succeeded, and it scans the
                        // local path, not the tree URI. Example: a Pictures pick scans <external
                        // storage>/Pictures/KREAD, so the media store can list the folder's files
                        // once no .nomedia remains.
                        String folderName = Environment.getExternalStorageDirectory() + File.separator + mediafolder + File.separator + "KREAD";
                        String[] path = {(folderName)};
                        MediaScannerConnection.scanFile(mContext, path, null, null);
                    } else {
                        // Reached when the matched entry is not a plain file.
                        ToastMe(mContext.getResources().getString(R.string.gallery_adapter_deletion_failed));
                    }

                } catch (Exception e) {
                    // The catch only logs; it adds no toast of its own.
                    Log.e("talkitloudTAG", e.toString());
                }
            }
        }

        //Delete the NoMedia file in the Movies folder
        if (requestCode == 442) {
            // Movies counterpart of the block above. The steps and the stored key are the same;
            // only the folder name used for the rescan differs.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    selectedFileUri = data.getData();
                    data.toString();

                    this.getContext().getContentResolver().takePersistableUriPermission(selectedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(mContext, selectedFileUri);

                    mSharedPreferences.edit().putString("NoMediaExternalDirectory", selectedFileUri.toString()).commit();
                    String mediafolder = Environment.DIRECTORY_MOVIES;
                    selectedFileUri.toString();
                    DocumentFile childDir;
                    DocumentFile file2Delete;
                    file2Delete = pickedDir.findFile(".nomedia");
                    childDir = file2Delete;

                    if (childDir.isFile()) {
                        if (childDir.delete()) {
                            ToastMe("NoMedia File deletion Succeeded - Refresh the Gallery");
                        } else {
                            ToastMe("Failed, try manually deleting it from Movies\\KREAD");
                        }
                        String folderName = Environment.getExternalStorageDirectory() + File.separator + mediafolder + File.separator + "KREAD";
                        String[] path = {(folderName)};
                        MediaScannerConnection.scanFile(mContext, path, null, null);
                    } else {
                        ToastMe(mContext.getResources().getString(R.string.gallery_adapter_deletion_failed));
                    }
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5101) {
            // A single denial is enough to turn location off. Example: permissions
            // {ACCESS_COARSE_LOCATION} with grantResults {PERMISSION_DENIED} unchecks the switch.
            // Empty arrays, which the system delivers when the request is interrupted, skip the
            // loop and leave the switch on.
            for (int i = permissions.length - 1; i >= 0; i--) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    SwitchPreferenceCompat checkBoxPreference = findPreference("checkBoxAddLocation");
                    // setChecked(false) also stores false under checkBoxAddLocation, so the switch
                    // and the saved value stay in step.
                    checkBoxPreference.setChecked(false);
                    return;
                }
            }
            return;
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SpecialPreferencesFragment.this);

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreatePreferences, so mContext is normally already set there; the
        // null check in onCreatePreferences is a fallback.
        mContext = context;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first: every findPreference below and in UpdateSummary looks up keys from
        // settings_special. A missing key returns null, and the call on it then throws.
        setPreferencesFromResource(R.xml.settings_special, rootKey);


        if (mContext == null)
            mContext = getContext();

        // The number given to each PreferenceClickListener is its classId. 0 is the lock screen
        // and 1 the old-files import. 2 is the Android 11 import and 3 the internal folder import.
        // 4 is the Movies .nomedia button. 5 is the Pictures .nomedia button, which
        // PreferenceClickListener handles in its default branch.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Preference preference = findPreference("btnSetLockScreen");
        preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));

        preference = findPreference("btnImportFiles");
        preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
        preference = findPreference("btnImportFilesAndroid11");
        preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
        preference = findPreference("btnImportInternalFiles");
        preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 3));

        preference = findPreference("btnDeleteNoMedia");
        preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 4));
        preference = findPreference("btnDeleteNoMediaImages");
        preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 5));

        // Fills summaries and icons once at creation. Later refreshes come from the end of
        // onSharedPreferenceChanged.
        UpdateSummary();

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After this, any dialog button still on screen finds owner.mContext null.
        mContext = null;
    }

    /**
     * Shows or hides the RecordNow launcher entry of the active icon set.
     * getComponentEnabledSetting returns 0 for the default (manifest) state, 1 for enabled and 2
     * or more for the disabled states, so "< 2" means not disabled. The sets are tried in the
     * fixed order plain, Book, Settings, Clock, and only the first match is changed. If nothing
     * matches, the call changes nothing.
     */
    public final void SetRecordNowIcon(boolean Enabled) {

        final String packagename = getActivity().getPackageName();
        final PackageManager packageManager = getActivity().getPackageManager();

        if (Enabled) {
            //Enable the RecordNow launcher entry that matches the active icon set.
            if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivity")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivityBook")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivityBook"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivitySettings")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivitySettings"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivityClock")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivityClock"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } else {
            // Hiding checks the RecordNow components themselves and disables the first one not
            // already disabled, in the same order. DONT_KILL_APP keeps the running process alive
            // while a component's state changes.
            if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowActivity")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowActivityBook")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivityBook"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowActivitySettings")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivitySettings"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowActivityClock")) < 2) {
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".RecordNowActivityClock"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * Shows or hides the baby monitor launcher entry. Enabling acts only from state 0 (default) or
     * 2 (disabled), and disabling acts only from state 1. So a component still in its default
     * state 0 is left as it is when hidden, and states 3 and 4 are never touched.
     */
    public final void SetBabyMonitorIcon(boolean Enabled) {
        final String packagename = getActivity().getPackageName();
        final PackageManager packageManager = getActivity().getPackageManager();

        if (Enabled) {
            if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".BabyMonitorMainActivity")) == 0 ||
                    packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".BabyMonitorMainActivity")) == 2)
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".BabyMonitorMainActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


        } else {

            if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".BabyMonitorMainActivity")) == 1)
                getActivity().getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packagename, packagename + ".BabyMonitorMainActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public final void onPause() {
        // Pairs with the registration in onResume, so changes made while the screen is paused
        // never reach onSharedPreferenceChanged.
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        // Registration repeats on every resume. UpdateSummary is not called here, so summaries
        // show the values as of creation or the last handled change.
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String packagename = "";
        if (key.toString().equals("listprefIcons")) {
            //Icon Selection Preference Changed.
            ListPreference iconsPref = findPreference("listprefIcons");
            CharSequence iconChoice = iconsPref.getEntry();
            // The stored value, not the visible entry, picks the set. Per the case labels, 0, 1, 2
            // and 3 mean Main, Book, Settings and Clock, and any other number matches no case, so
            // no component changes.
            Integer iconInt = Integer.parseInt(iconsPref.getValue());
            //Enable the chosen launcher icon set and disable the others
            switch (iconInt) {
                case 0: //Main
                    packagename = getActivity().getPackageName();

                    // Each case enables the chosen set's Main, Gallery and RecordNow components
                    // before disabling the nine of the other three sets. This order means that,
                    // from the first call on, at least one launcher component of the chosen set is
                    // enabled.
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    ToastMe(getResources().getString(R.string.preference_icon_change_default));

                    break;
                case 2: //Settings
                    packagename = getActivity().getPackageName();

                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    ToastMe(getResources().getString(R.string.preference_icon_change_settings));
                    break;
                case 1: //Book
                    packagename = getActivity().getPackageName();

                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    ToastMe(getResources().getString(R.string.preference_icon_change_book));
                    break;
                case 3: //Clock
                    packagename = getActivity().getPackageName();

                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".GalleryActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    ToastMe(getResources().getString(R.string.preference_icon_change_clock));
                    break;

            }
            iconChoice.toString();

        } else if (key.equals("chkOneClickIcon")) {
            // Shows or hides the Main launcher entry, defaulting to shown. The active set is the
            // first, in the order plain, Book, Settings, Clock, whose Gallery component has state
            // below 2, and that set's Main component is enabled.
            if (mSharedPreferences.getBoolean("chkOneClickIcon", true)) {
                packagename = getActivity().getPackageName();
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivity")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivityBook")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivitySettings")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".GalleryActivityClock")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                packagename = getActivity().getPackageName();
                // Hiding disables the first Main component, in the same order, whose state is
                // below 2; the Gallery components are not consulted. Example: MainActivity at 2
                // and MainActivityBook at 0 lead to MainActivityBook being disabled.
                if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MainActivity")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MainActivityBook")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityBook"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MainActivitySettings")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivitySettings"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MainActivityClock")) < 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MainActivityClock"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        } else if (key.equals("chkSnapshotIcon")) {
            // Snapshot entry, hidden by default. It is enabled only from state 0 or 2 and disabled
            // only from state 1, the same rule SetBabyMonitorIcon follows. The Motion, Filter,
            // Selfie and RecordMain branches below apply this rule to their own components.
            if (mSharedPreferences.getBoolean("chkSnapshotIcon", false)) {
                packagename = getActivity().getPackageName();
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".SnapshotActivity")) == 0 ||
                        packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".SnapshotActivity")) == 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".SnapshotActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                packagename = getActivity().getPackageName();
                if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".SnapshotActivity")) == 1)
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".SnapshotActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } else if (key.equals("chkMotionIcon")) {
            if (mSharedPreferences.getBoolean("chkMotionIcon", false)) {
                packagename = getActivity().getPackageName();
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MotionDetectionActivity")) == 0 ||
                        packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MotionDetectionActivity")) == 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MotionDetectionActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                packagename = getActivity().getPackageName();
                if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".MotionDetectionActivity")) == 1)
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".MotionDetectionActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } else if (key.equals("chkFilterIcon")) {
            if (mSharedPreferences.getBoolean("chkFilterIcon", false)) {
                packagename = getActivity().getPackageName();
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowFilterActivity")) == 0 ||
                        packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowFilterActivity")) == 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowFilterActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                packagename = getActivity().getPackageName();
                if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordNowFilterActivity")) == 1)
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordNowFilterActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } else if (key.equals("chkRecordSelfie")) {
            if (mSharedPreferences.getBoolean("chkRecordSelfie", false)) {
                packagename = getActivity().getPackageName();
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordSelfieActivity")) == 0 ||
                        packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordSelfieActivity")) == 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordSelfieActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                packagename = getActivity().getPackageName();
                if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordSelfieActivity")) == 1)
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordSelfieActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } else if (key.equals("chkRecordMain")) {
            if (mSharedPreferences.getBoolean("chkRecordMain", false)) {
                packagename = getActivity().getPackageName();
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordMainActivity")) == 0 ||
                        packageManager.getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordMainActivity")) == 2) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordMainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                packagename = getActivity().getPackageName();
                if (getActivity().getPackageManager().getComponentEnabledSetting(new ComponentName(packagename, packagename + ".RecordMainActivity")) == 1) {
                    getActivity().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(packagename, packagename + ".RecordMainActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        } else if (key.equals("chkBabyMonitor")) {
            // Delegates to SetBabyMonitorIcon with the switch value, default off.
            SetBabyMonitorIcon(mSharedPreferences.getBoolean("chkBabyMonitor", false));
        } else if (key.equals("chkRecordNowIcon")) {
            // Defaults to shown. SetRecordNowIcon finds the matching component through the active
            // icon set.
            SetRecordNowIcon(mSharedPreferences.getBoolean("chkRecordNowIcon", true));
        } else if (key.toString().equals("checkBoxAddLocation")) {
            // Only turning location on does any work; turning it off leaves permissions as they
            // are.
            if (mSharedPreferences.getBoolean("checkBoxAddLocation", true)) {
                //Check if this device supports location.
                boolean hasGPS = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
                String.valueOf(hasGPS);
                if (!hasGPS) {
                    SwitchPreferenceCompat checkBoxPreference = findPreference("checkBoxAddLocation");
                    checkBoxPreference.setChecked(false);
                    ToastMe(getResources().getString(R.string.preference_device_does_not_support_location));
                } else {
                    // The request is made only when the permission is not yet held. The list is
                    // built from REQUIRED_SDK_PERMISSIONS_FOR_LOCATION and checked once more per
                    // entry against the activity.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ArrayList<String> permissionsToRequest = new ArrayList<>();
                        String permission;
                        permission = REQUIRED_SDK_PERMISSIONS_FOR_LOCATION[0];
                        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                                != PackageManager.PERMISSION_GRANTED)
                            permissionsToRequest.add(permission);
                        // Fragment.requestPermissions delivers the answer to this fragment's
                        // onRequestPermissionsResult under code 5101.
                        requestPermissions(permissionsToRequest.toArray(
                                new String[permissionsToRequest.size()]), 5101);
                    }
                }
            }
        } else if (key.equals("checkBoxHideFromGallery")) {
            // The hide value defaults to true, matching UpdateSummary. The rescan toast is shown
            // before any folder is touched, so it appears even if a later step fails.
            boolean hideFromGallery = mSharedPreferences.getBoolean("checkBoxHideFromGallery", true);
            ToastMe(getResources().getString(R.string.preference_gallery_rescan));

            //Hide from a Removable SD if option is enabled.
            if (mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false)) {
                Uri vDir;
                vDir = new Cache$1(getContext(), 4).GetDir();
                if (vDir == null) {
                    //The removable SD card was removed. Ask the user to reselect it.
                    mSharedPreferences.edit().putBoolean("checkBoxSaveOnExternal", false).commit();
                    ToastMe(getResources().getString(R.string.reselect_external_directory));
                } else {
                    try {
                        LazyKt__LazyKt.SetHiddenOnRemovableSD(getActivity(), hideFromGallery, vDir);
                    } catch (Exception e) {
                        // A failure on the card is only logged and does not stop the internal
                        // folders below.
                        Log.e("talkitloudTAG", e.toString());
                    }
                }
            }
            try {
                String folderName;
                // On Android 10 (Q) and later, KREAD folders under Movies, Pictures and Downloads
                // each get the same hide value. The three calls share one try, so an exception on
                // Movies skips Pictures and Downloads.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String mediafolder = Environment.DIRECTORY_MOVIES;
                    folderName = Environment.getExternalStorageDirectory() + File.separator + mediafolder + File.separator + "KREAD";
                    LazyKt__LazyKt.SetHidden(mContext, folderName, hideFromGallery);


                    mediafolder = Environment.DIRECTORY_PICTURES;
                    folderName = Environment.getExternalStorageDirectory() + File.separator + mediafolder + File.separator + "KREAD";
                    LazyKt__LazyKt.SetHidden(mContext, folderName, hideFromGallery);

                    mediafolder = Environment.DIRECTORY_DOWNLOADS;
                    folderName = Environment.getExternalStorageDirectory() + File.separator + mediafolder + File.separator + "KREAD";
                    LazyKt__LazyKt.SetHidden(mContext, folderName, hideFromGallery);
                } else {
                    // Before Q, a single folder at the root of external storage is used: <external
                    // storage>/KREAD.
                    folderName = Environment.getExternalStorageDirectory().toString() + File.separator + "KREAD";
                    LazyKt__LazyKt.SetHidden(mContext, folderName, hideFromGallery);
                }
            } catch (Exception e) {
                Log.e("talkitloudTAG", e.toString());
            }
        }
        // Runs for every key, handled or not, so the summaries show the value just written.
        UpdateSummary();
    }

    @AfterPermissionGranted(1991)
    final void ImportFilesToMediaStoreAndroid11WithPermission() {
        if (mContext == null) {
            Context context = BVRApplication.context;
        }
        ArrayList<String> permissionsToRequest;
        permissionsToRequest = new ArrayList<String>();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // On Android 13 (TIRAMISU) and later, both READ_MEDIA_VIDEO and READ_MEDIA_IMAGES are
        // needed; below that, only WRITE_EXTERNAL_STORAGE is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_VIDEO;
            permissionsToRequest.add(permission);
            permission = Manifest.permission.READ_MEDIA_IMAGES;
            permissionsToRequest.add(permission);
        } else {
            permissionsToRequest.add(permission);
        }

        String[] permissionArray = permissionsToRequest.toArray(new String[0]);
        // hasPermissions is true only if every entry is granted. Import maps to
        // DialogClickListener id 9 and Cancel to id 8. The request below goes out under code 1991,
        // and its answer returns through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(mContext, permissionArray)) {
            new MaterialAlertDialogBuilder(getActivity(), R.style.dialogExtraTheme3)
                    .setIcon(android.R.drawable.ic_menu_save)
                    .setTitle("Import old files to Android 11")
                    .setMessage("This will import all of your files from the old version of the same app into Android Media Store")

                    .setPositiveButton("Import", new DialogClickListener(this, 9))
                    .setNegativeButton("Cancel", new DialogClickListener(this, 8))
                    .show();
        } else {
            // Ask for the storage permissions
            EasyPermissions.requestPermissions(
                    this, "To import files from older versions External Permission is required", 1991, permissionArray);
        }
    }

    /**
     * Refreshes summaries, visibility and the icon list's image from mSharedPreferences and each
     * preference's current entry. It runs from onCreatePreferences and after each change, and
     * every key it looks up must exist in settings_special.
     */
    public final void UpdateSummary() {
        CharSequence iconChoice;
        ListPreference iconsPref;

        iconsPref = findPreference("listprefIcons");


        iconsPref = findPreference("listprefIcons");
        // The visible entry text is used both as the summary and to pick the icon, so the case
        // strings must match the entries' labels exactly. A null entry or an unknown label falls
        // back to ic_launcher2.
        iconChoice = iconsPref.getEntry();
        iconsPref.setSummary(iconChoice);

        if (iconChoice != null) {
            iconChoice.toString();
            switch (iconChoice.toString()) {
                case "Main":
                    iconsPref.setIcon(R.mipmap.ic_launcher2);
                    break;
                case "Settings":
                    iconsPref.setIcon(R.mipmap.ic_launcher_settings);
                    break;
                case "Book":
                    iconsPref.setIcon(R.mipmap.ic_launcher_book);
                    break;
                case "Clock":
                    iconsPref.setIcon(R.mipmap.ic_launcher_clock);
                    break;
                default:
                    iconsPref.setIcon(R.mipmap.ic_launcher2);
                    break;
            }
        } else {
            iconsPref.setIcon(R.mipmap.ic_launcher2);
        }



        //Show the lock screen button only when the custom lock screen is enabled
        Preference RteditorPreference = findPreference("btnSetLockScreen");
        // Defaults to false, so the button stays hidden until the lock screen switch has been
        // stored as true.
        boolean chkSetLockScreen = mSharedPreferences.getBoolean("chkSetLockScreen", false);
        if (chkSetLockScreen) {
            RteditorPreference.setVisible(true);
        } else {
            RteditorPreference.setVisible(false);
        }

        SwitchPreferenceCompat checkBoxPreference = findPreference("checkBoxAddLocation");
        String summary;
        // Defaults to true like the change handler, so the summary reads as "add location" before
        // the switch is first stored.
        if (mSharedPreferences.getBoolean("checkBoxAddLocation", true)) {
            summary = getString(R.string.setting_special_add_location);
        } else {
            summary = getString(R.string.setting_special_hide_location);
        }
        checkBoxPreference.setSummary(summary);

        ListPreference batteryOPtimizationPreference;
        batteryOPtimizationPreference = findPreference("listprefBatteryOptimization");
        CharSequence entry = batteryOPtimizationPreference.getEntry();
        // getEntry() is null when the stored value matches no entry; the summary is then set to
        // empty text.
        if (entry == null)
            entry = "";
        batteryOPtimizationPreference.setSummary(entry);

        //Setup the CheckBox for gallery visibility
        SwitchPreferenceCompat chkPreference = findPreference("checkBoxHideFromGallery");
        // The wording is reversed here: hiding from the gallery on shows general_hide_title, while
        // the icon switches below show general_show_title when on.
        if (mSharedPreferences.getBoolean("checkBoxHideFromGallery", true)) {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        } else {
            chkPreference.setSummary(getString(R.string.general_show_title));
        }

        //Setup the CheckBox for Flash ON
        chkPreference = findPreference("chkFlashOn");
        // chkFlashOn and chkBatteryFinished have no branch in onSharedPreferenceChanged; only
        // their summaries follow the stored value.
        if (mSharedPreferences.getBoolean("chkFlashOn", false)) {
            chkPreference.setSummary(getString(R.string.general_enabled_text));
        } else {
            chkPreference.setSummary(getString(R.string.general_disabled_text));
        }

        //Setup the Custom RecordNow icon
        chkPreference = findPreference("chkRecordNowIcon");
        // Launcher switch defaults are true for chkRecordNowIcon and chkOneClickIcon and false for
        // the others, the same defaults the change handler reads.
        boolean chkRecordNowIcon = mSharedPreferences.getBoolean("chkRecordNowIcon", true);
        if (chkRecordNowIcon) {
            chkPreference.setSummary(getString(R.string.general_show_title));

        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom Snapshot icon
        chkPreference = findPreference("chkSnapshotIcon");
        boolean chkSnapshotIcon = mSharedPreferences.getBoolean("chkSnapshotIcon", false);
        if (chkSnapshotIcon) {
            chkPreference.setSummary(getString(R.string.general_show_title));

        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom Motion icon
        chkPreference = findPreference("chkMotionIcon");
        boolean chkMotionIcon = mSharedPreferences.getBoolean("chkMotionIcon", false);
        if (chkMotionIcon) {
            chkPreference.setSummary(getString(R.string.general_show_title));
        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom Filter icon
        chkPreference = findPreference("chkFilterIcon");
        boolean chkFilterIcon = mSharedPreferences.getBoolean("chkFilterIcon", false);
        if (chkFilterIcon) {
            chkPreference.setSummary(getString(R.string.general_show_title));
        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom Selfie icon
        chkPreference = findPreference("chkRecordSelfie");
        boolean chkRecordSelfie = mSharedPreferences.getBoolean("chkRecordSelfie", false);
        if (chkRecordSelfie) {
            chkPreference.setSummary(getString(R.string.general_show_title));
        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom RecordMain icon
        chkPreference = findPreference("chkRecordMain");
        boolean chkRecordMain = mSharedPreferences.getBoolean("chkRecordMain", false);
        if (chkRecordMain) {
            chkPreference.setSummary(getString(R.string.general_show_title));

        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom BabyMonitor icon
        chkPreference = findPreference("chkBabyMonitor");
        boolean chkBabyMonitor = mSharedPreferences.getBoolean("chkBabyMonitor", false);
        if (chkBabyMonitor) {
            chkPreference.setSummary(getString(R.string.general_show_title));

        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Custom OneClick Share icon
        chkPreference = findPreference("chkOneClickIcon");
        boolean chkOneClickIcon = mSharedPreferences.getBoolean("chkOneClickIcon", true);
        if (chkOneClickIcon) {
            chkPreference.setSummary(getString(R.string.general_show_title));
        } else {
            chkPreference.setSummary(getString(R.string.general_hide_title));
        }

        //Setup the Battery Finished Notification
        chkPreference = findPreference("chkBatteryFinished");
        if (mSharedPreferences.getBoolean("chkBatteryFinished", false)) {
            chkPreference.setSummary(getString(R.string.general_enabled_text));
        } else {
            chkPreference.setSummary(getString(R.string.general_disabled_text));
        }




    }

    /**
     * Shows a short toast and logs the same text under talkitloudTAG. Nothing is shown while the
     * activity is finishing. When the fragment is detached, getActivity() returns null and the
     * resulting exception is caught, so dialog listeners that call this late do not crash.
     */
    public final void ToastMe(String stringText) {
        try {
            if (!getActivity().isFinishing()) {
                Toast.makeText(getActivity().getApplicationContext(), stringText, Toast.LENGTH_SHORT).show();
                Log.e("talkitloudTAG", stringText);
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
