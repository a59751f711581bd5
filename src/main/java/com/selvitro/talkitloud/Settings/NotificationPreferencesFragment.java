/*
 * Shows the notification, sound, vibration, volume-key, flashing and theme settings loaded from
 * the settings_notification XML, with a summary under each switch and list that is derived from
 * the stored value. UpdateSummary rebuilds every summary once at creation and again at the end of
 * onSharedPreferenceChanged. The fragment listens to the shared preferences only between onResume
 * and onPause. While it listens, a dark mode change sets the night mode, a start or end sound
 * change plays the chosen raw sound, and turning on mute sound without notification policy access
 * opens a dialog. onActivityResult then sets the mute switch from whether that access is granted.
 */
package com.selvitro.talkitloud.Settings;

import static android.app.Activity.RESULT_CANCELED;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class NotificationPreferencesFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onAttach, filled from getContext in onCreatePreferences if still null, and cleared in
     * onDetach; the sound branches read it, so they need the fragment to be attached.
     */
    public Context mContext;
    /**
     * Default shared preferences, assigned in onCreatePreferences; UpdateSummary and the mute
     * branch read it, so neither may run before that assignment.
     */
    public SharedPreferences mSharedPreferences;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_notification, rootKey);
        if (mContext == null) {
            mContext = getContext();
        }
        // Must be assigned before the UpdateSummary call below, which reads every switch value
        // from it.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        UpdateSummary();
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 442 is handled here; any other code goes no further than the super
        // call.
        if (requestCode == 442) {
            // A cancelled result unchecks the switch, and setChecked persists that value; the
            // access check below runs afterward, so granted access re-checks the switch even after
            // a cancel.
            if (resultCode == RESULT_CANCELED) {
                SwitchPreferenceCompat MuteSoundSwitchPref;
                MuteSoundSwitchPref = findPreference("checkBoxMuteSound");
                MuteSoundSwitchPref.setChecked(false);
            }
            NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String.valueOf(nm.isNotificationPolicyAccessGranted());
            if (nm.isNotificationPolicyAccessGranted()) {

                SwitchPreferenceCompat MuteSoundSwitchPref;
                MuteSoundSwitchPref = findPreference("checkBoxMuteSound");
                MuteSoundSwitchPref.setChecked(true);

            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Each switch summary is chosen from its stored boolean with a per-key default, and each list
     * summary is the label of its current value. getEntry returns null when the stored value
     * matches no entry value, and the summary is then set to an empty string. Every key looked up
     * here must exist in settings_notification, because findPreference returns null otherwise and
     * the next call throws.
     */
    public void UpdateSummary() {
        String summary;

        //check Messages on Screen
        SwitchPreferenceCompat switchPreferenceCompat;
        switchPreferenceCompat = findPreference("checkBoxMessagesOnScreen");
        summary = "Don't show";
        // The default is false, so a key that was never stored shows "Don't show".
        if (mSharedPreferences.getBoolean("checkBoxMessagesOnScreen", false)) {
            summary = "Show";

        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //notifi hide from taskbar
        switchPreferenceCompat = findPreference("chkHideFromTaskBar");
        if (mSharedPreferences.getBoolean("chkHideFromTaskBar", false)) {
            summary = getString(R.string.general_hide_title);
        } else {
            summary = getString(R.string.general_show_title);
        }

        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //hide from lockscreen
        switchPreferenceCompat = findPreference("chkHideFromLockScreen");
        // Unlike the other switches, this one defaults to true, so an unset value shows the hide
        // title rather than the show title.
        if (mSharedPreferences.getBoolean("chkHideFromLockScreen", true)) {
            summary = getString(R.string.general_hide_title);
        } else {
            summary = getString(R.string.general_show_title);
        }

        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);


        //darkmode
        ListPreference listPreference = findPreference("settings_darkMode");
        listPreference.setVisible(true);
        // This is the human-readable label paired with the stored value in the XML arrays, not the
        // value itself.
        CharSequence cs = listPreference.getEntry();

        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        //notification tray icon
        ListPreference NotifitrayPreference = findPreference("settings_notificationicon");
        NotifitrayPreference.setVisible(true);
        CharSequence csNotifitray = NotifitrayPreference.getEntry();

        if (csNotifitray != null)
            NotifitrayPreference.setSummary(csNotifitray);
        else
            NotifitrayPreference.setSummary("");


        //notifi
        switchPreferenceCompat = findPreference("checkBoxNotification");
        // A checked switch shows the show title and an unchecked one shows the hide title, which
        // is the reverse of the two hide switches above.
        if (mSharedPreferences.getBoolean("checkBoxNotification", false)) {
            summary = getString(R.string.general_show_title);
        } else {
            summary = getString(R.string.general_hide_title);
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);


        //mutesound
        switchPreferenceCompat = findPreference("checkBoxMuteSound");
        if (mSharedPreferences.getBoolean("checkBoxMuteSound", false)) {
            summary = getString(R.string.setting_notifi_mute);
        } else {
            summary = getString(R.string.setting_notifi_donot_mute);
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //mutesound also bluetooth
        switchPreferenceCompat = findPreference("checkBoxMuteSoundAlsoBluetooth");
        if (mSharedPreferences.getBoolean("checkBoxMuteSoundAlsoBluetooth", false)) {
            summary = getString(R.string.setting_notifi_mute);
        } else {
            summary = getString(R.string.settiing_notifi_donotmute);
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //mutesoundto everything
        switchPreferenceCompat = findPreference("checkBoxMuteThemAll");
        if (mSharedPreferences.getBoolean("checkBoxMuteThemAll", false)) {
            summary = getString(R.string.setting_notifi_mute);
        } else {
            summary = getString(R.string.settiing_notifi_donotmute);
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //mutesoundto everything (legacy)
        switchPreferenceCompat = findPreference("checkBoxMuteThemAllLegacy");
        if (mSharedPreferences.getBoolean("checkBoxMuteThemAllLegacy", false)) {
            summary = getString(R.string.setting_notifi_mute);
        } else {
            summary = getString(R.string.settiing_notifi_donotmute);
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //vibrate
        switchPreferenceCompat = findPreference("checkBoxIsVibrateEnabled");
        if (mSharedPreferences.getBoolean("checkBoxIsVibrateEnabled", false)) {
            summary = getString(R.string.setting_notifi_vibrate);
        } else {
            summary = getString(R.string.setting_notifi_no_vibration);
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //start vibration type
        switchPreferenceCompat = findPreference("checkBoxIsStartVibrationLong");
        if (mSharedPreferences.getBoolean("checkBoxIsStartVibrationLong", false)) {
            summary = "Longer Vibration then finish";
        } else {
            summary = "Shorter vibration then finish";
        }
        switchPreferenceCompat.setVisible(true);
        switchPreferenceCompat.setSummary(summary);

        //long volume press shutdown
        switchPreferenceCompat = findPreference("chkLongVolumePressShutdown");
        if (mSharedPreferences.getBoolean("chkLongVolumePressShutdown", false)) {
            summary = getString(R.string.setting_notifi_close_service);
        } else {
            summary = getString(R.string.setting_notifi_donothing);
        }
        // Summary first, then visibility, which is the reverse of the other switches; the order
        // has no effect on the result.
        switchPreferenceCompat.setSummary(summary);
        //always visible
        switchPreferenceCompat.setVisible(true);


        //long volume up function
        listPreference = findPreference("listprefVolumeUp");
        listPreference.setVisible(true);
        cs = listPreference.getEntry();

        //update summary
        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        //long volume down function
        listPreference = findPreference("listprefVolumeDown");
        listPreference.setVisible(true);
        cs = listPreference.getEntry();


        //update summary
        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        // Neither this list nor the play function list below is made visible here, so both keep
        // the visibility set in the XML.
        listPreference = findPreference("listprefForwardFunction");
        cs = listPreference.getEntry();

        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        listPreference = findPreference("listprefPlayFunction");
        cs = listPreference.getEntry();

        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        listPreference = findPreference("listprefBackwardFunction");
        listPreference.setVisible(true);
        cs = listPreference.getEntry();

        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        //View Fragment Flashing
        switchPreferenceCompat = findPreference("chkFlashOnRecordingFragment");
        if (mSharedPreferences.getBoolean("chkFlashOnRecordingFragment", false)) {
            summary = getString(R.string.setting_notifi_visible);
        } else {
            summary = getString(R.string.setting_notifi_invisible);
        }
        // This switch is not made visible here either; only its summary is updated.
        switchPreferenceCompat.setSummary(summary);

        //flash when not in preview
        switchPreferenceCompat = findPreference("chkFlashNotOnPreviewOnlyRecord");
        if (mSharedPreferences.getBoolean("chkFlashNotOnPreviewOnlyRecord", false)) {
            summary = getString(R.string.general_enabled_text);
        } else {
            summary = getString(R.string.general_disabled);
        }
        switchPreferenceCompat.setSummary(summary);


        listPreference = findPreference("settings_recordstartsound");
        listPreference.setVisible(true);
        cs = listPreference.getEntry();

        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");


        listPreference = findPreference("settings_recordendsound");
        listPreference.setVisible(true);
        cs = listPreference.getEntry();

        if (cs != null)
            listPreference.setSummary(cs);
        else
            listPreference.setSummary("");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means changes made while the fragment is paused neither
        // refresh summaries nor trigger the theme, sound or mute side effects. onResume does not
        // call UpdateSummary itself.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Handles three groups of keys with side effects, then refreshes every summary for any key.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        //screen darkmode
        if (key.toString().equals("settings_darkMode")) {
            ListPreference prefs = findPreference("settings_darkMode");

            prefs.getEntry();
            // The stored value, not its label, picks the mode: "3" forces night mode, "4" follows
            // battery saver and "5" follows the system. Cases "1" and "2" also apply a colour
            // overlay to the hosting activity's theme, and any other value changes nothing.
            String sharedcs = prefs.getValue();
            switch (sharedcs) {
                case "0":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "1":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    getActivity().getTheme().applyStyle(R.style.OverlayPrimaryColorOldBlue, true);

                    break;
                case "2":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    getActivity().getTheme().applyStyle(R.style.OverlayPrimaryColorGrey, true);
                    break;
                case "3":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case "4":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                    break;
                case "5":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
                default:
                    break;
            }

        } else if (key.equals("settings_recordstartsound")) {
            ListPreference prefs = findPreference("settings_recordstartsound");
            CharSequence cs = prefs.getEntry();
            String sharedcs = prefs.getValue();

            // An entry labelled "none" plays nothing. Otherwise the stored value is used as the
            // name of a raw resource, and getIdentifier returns 0 when no raw resource has that
            // name, which also skips playback. Each change creates its own MediaPlayer, which
            // releases itself when playback completes, and any exception is logged rather than
            // thrown.
            if (!cs.equals("none")) {
                try {

                    int res = getResources().getIdentifier(sharedcs, "raw", mContext.getPackageName());
                    if (res != 0) {
                        MediaPlayer mp = MediaPlayer.create(mContext, res);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }

                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
            }

        } else if (key.equals("settings_recordendsound")) {
            ListPreference prefs = findPreference("settings_recordendsound");
            CharSequence cs = prefs.getEntry();
            String sharedcs = prefs.getValue();

            // Same lookup-and-play sequence as the start sound branch, applied to the end sound
            // list.
            if (!cs.equals("none")) {
                try {

                    int res = getResources().getIdentifier(sharedcs, "raw", mContext.getPackageName());
                    if (res != 0) {
                        MediaPlayer mp = MediaPlayer.create(mContext, res);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }

                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
            }
        } else if (key.equals("checkBoxMuteSound")) {
            // Only switching mute on is checked; switching it off needs no permission and falls
            // through to the summary refresh.
            if (mSharedPreferences.getBoolean("checkBoxMuteSound", false)) {

                NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                String.valueOf(nm.isNotificationPolicyAccessGranted());
                if (!nm.isNotificationPolicyAccessGranted()) {

                    // The two buttons get NotificationDialogClickListener instances built with
                    // codes 2 and 1 respectively. Dismissing the dialog leaves the switch checked.
                    new MaterialAlertDialogBuilder(getActivity(), R.style.dialogExtraTheme3)
                            .setTitle(R.string.notification_dnt_title)
                            .setMessage(R.string.notification_dnt_message)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Proceed", new NotificationDialogClickListener(this, 2))
                            .setNegativeButton("Cancel", new NotificationDialogClickListener(this, 1))
                            .show();

                }
            }
        }
        // Runs for every key, including keys with no branch above, so each change rebuilds all the
        // summaries.
        UpdateSummary();
    }


}
