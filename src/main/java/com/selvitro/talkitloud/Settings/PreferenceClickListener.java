/*
 * Turns clicks on the special settings buttons into actions. Id 0 starts ptLockValidateActivity,
 * and ids 1 and 3 show import confirmations. Id 2 lets the fragment check permissions before its
 * own import dialog. Ids 4 and 5 try to delete a .nomedia file straight away and open a
 * DialogClickListener chain only when that fails. The DialogClickListener ids given to each dialog
 * button decide what that button later does.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.preference.Preference;

import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.ptLockValidateActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

/**
 * Click handler shared by the six buttons. classId is the id given in onCreatePreferences and
 * selects the action.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int classId;
    public final SpecialPreferencesFragment owner;

    public PreferenceClickListener(SpecialPreferencesFragment owner, int classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        switch (classId) {
            case 0:
                try {
                    Intent intent = new Intent(owner.getActivity().getApplication(), ptLockValidateActivity.class);
                    // The action string is the only input given to ptLockValidateActivity. Its
                    // result comes back to the fragment's onActivityResult under request code 244.
                    intent.setAction("com.selvitro.talkitloud.action.Create");
                    owner.startActivityForResult(intent, 244);
                    return true;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return true;
                }
            case 1:
                // Import maps to DialogClickListener id 5, which runs the copy, and Cancel maps to
                // id 4, which only shows a toast.
                new MaterialAlertDialogBuilder(owner.getActivity(), R.style.dialogExtraTheme3).setIcon(android.R.drawable.ic_menu_save).setTitle("Import old files").setMessage("This will import all of your files from the old directory into Android Media Store").setPositiveButton("Import", new DialogClickListener(owner, 5)).setNegativeButton("Cancel", new DialogClickListener(owner, 4)).show();
                return true;
            case 2:
                owner.ImportFilesToMediaStoreAndroid11WithPermission();
                return true;
            case 3:
                // Import starts the internal-folder service through id 7, and Cancel shows the
                // toast through id 6.
                new MaterialAlertDialogBuilder(owner.getActivity(), R.style.dialogExtraTheme3).setIcon(android.R.drawable.ic_menu_save).setTitle("Import Internal folder files to Android 11").setMessage("This will import all of your files from Internal hidden fodler into Android Media Store, External storage permission is needed").setPositiveButton("Import", new DialogClickListener(owner, 7)).setNegativeButton("Cancel", new DialogClickListener(owner, 6)).show();
                return true;
            case 4: {
                // A missing file counts as done; only a failed deletion shows the next dialog
                boolean deleted = true;
                try {
                    // Targets <external storage>/Movies/KREAD/.nomedia. The default branch uses
                    // the same path under Pictures.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + "KREAD" + File.separator + ".nomedia");
                    if (file.exists()) {
                        deleted = file.delete();
                    } else {
                        owner.ToastMe("File Do not exists, proceed to step 2");
                    }
                } catch (Exception e) {
                    // A thrown exception is treated like a false return from delete() and sends
                    // the user to the dialog below.
                    deleted = false;
                    Log.e("talkitloudTAG", e.toString());
                }
                if (!deleted) {
                    try {
                        // Proceed goes to id 10, which checks the file again and explains before
                        // opening the Movies folder picker.
                        new MaterialAlertDialogBuilder(owner.getActivity(), R.style.dialogExtraTheme3).setIcon(android.R.drawable.ic_menu_save).setTitle("Delete NoMedia File").setMessage("This will delete the NoMedia File, this file prevent gallery reaf permission to old files").setPositiveButton("Proceed", new DialogClickListener(owner, 10)).setNegativeButton("Cancel", new DialogClickListener(owner, 0)).show();
                        return true;
                    } catch (Exception e) {
                        Log.e("talkitloudTAG", e.toString());
                        return true;
                    }
                }
                return true;
            }
            // Reached for id 5, the Pictures .nomedia button, and for any other id. Unlike case 4,
            // deleted starts false, so it becomes true only when delete() succeeds or the file is
            // absent; an exception leaves it false.
            default: {
                boolean deleted = false;
                try {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "KREAD" + File.separator + ".nomedia");
                    if (file.exists()) {
                        deleted = file.delete();
                    } else {
                        deleted = true;
                        owner.ToastMe("File Do not exists, proceed to step 2");
                    }
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
                if (deleted) {
                    return true;
                }
                try {
                    // Proceed goes to id 1 for the Pictures explanation and picker. Cancel uses id
                    // 11, which DialogClickListener handles in its default branch.
                    new MaterialAlertDialogBuilder(owner.getActivity(), R.style.dialogExtraTheme3).setIcon(android.R.drawable.ic_menu_save).setTitle(" Delete NoMedia File").setMessage(" This will delete the NoMedia File, this file prevent gallery read permission to old files").setPositiveButton("Proceed", new DialogClickListener(owner, 1)).setNegativeButton("Cancel", new DialogClickListener(owner, 11)).show();
                    return true;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return true;
                }
            }
        }
    }
}
