/*
 * Handles a dialog button press, with the action chosen by the classId fixed at construction. Case
 * 0 cancels the dialog, case 1 turns the checkBoxMuteSound switch off, and any other value opens
 * the system notification-policy access screen with request code 442. For every case except 0 the
 * owner is cast to NotificationPreferencesFragment, so any other owner only works with classId 0.
 */
package com.selvitro.talkitloud.Settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final PreferenceFragmentCompat owner;


    public NotificationDialogClickListener(PreferenceFragmentCompat owner, int classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // The id of the pressed button is ignored; only classId decides the action.
        switch (classId) {
            case 0:
                dialogInterface.cancel();
                break;
            case 1:
                SwitchPreferenceCompat preference1 = (SwitchPreferenceCompat) ((NotificationPreferencesFragment) this.owner).findPreference("checkBoxMuteSound");
                preference1.setChecked(false);
                break;
            default:
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                try {
                    ((NotificationPreferencesFragment) this.owner).startActivityForResult(intent, 442);
                } catch (ActivityNotFoundException e) {
                    e.toString();

                    SwitchPreferenceCompat preference = (SwitchPreferenceCompat) ((NotificationPreferencesFragment) this.owner).findPreference("checkBoxMuteSound");
                    preference.setChecked(false);

                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
        }
    }
}
