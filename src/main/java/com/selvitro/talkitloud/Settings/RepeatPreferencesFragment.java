/*
 * Shows the repeat-recording settings from the settings_repeat XML: split time, maximum recording
 * time and low-storage behaviour. UpdateSummary writes an on/off or action text under each switch
 * and shows the split-time and max-time lists only while their switches are on. It runs once at
 * creation and, while the fragment is resumed, after every preference change. The low-space
 * storage switch is disabled unless Is_ExPrime or Is_ExSUB is true.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.view.PointerIconCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.R;

public final class RepeatPreferencesFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onAttach, taken from getContext in onCreatePreferences if still null, and cleared in
     * onDetach.
     */
    public Context mContext;
    public SharedPreferences mSharedPreferences;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_repeat, rootKey);
        if (mContext == null) {
            mContext = getContext();
        }
        // Must be assigned before UpdateSummary runs below, since every summary reads from it.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The click listener is attached once here and not in UpdateSummary, so refreshes never
        // replace it. The key must exist in settings_repeat.
        Preference SetEndlessRecordingButton = findPreference("btnSetEndlessRecording");
        SetEndlessRecordingButton.setOnPreferenceClickListener(new PointerIconCompat(this, 28));

        UpdateSummary();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }


    public void UpdateSummary() {
        String summary;


        //endless recording
        findPreference("btnSetEndlessRecording").setVisible(true);


        SwitchPreferenceCompat switchPreference;

        //split time options
        switchPreference = findPreference("chkSplitTimeOptions");
        switchPreference.setVisible(true);

        if (mSharedPreferences.getBoolean("chkSplitTimeOptions", false)) {
            summary = getResources().getString(R.string.general_on);
        } else {
            summary = getResources().getString(R.string.general_off);
        }

        //endless setting
        switchPreference.setSummary(summary);


        ListPreference listPref;

        listPref = findPreference("listprefSplittime");

        // The list follows its switch: with chkSplitTimeOptions false the list is hidden and its
        // summary is left unchanged; with it true the list is shown and labelled with its current
        // entry.
        if (mSharedPreferences.getBoolean("chkSplitTimeOptions", false)) {
            listPref.setVisible(true);

            //endless file duration
            listPref.setSummary(listPref.getEntry());
        } else {
            listPref.setVisible(false);
        }


        //max recording time
        switchPreference = findPreference("chkMaxTimeOptions");
        switchPreference.setVisible(true);

        if (mSharedPreferences.getBoolean("chkMaxTimeOptions", false)) {
            summary = getResources().getString(R.string.general_on);
        } else {
            summary = getResources().getString(R.string.general_off);
        }

        //max time setting
        switchPreference.setSummary(summary);


        listPref = findPreference("listprefMaxtime");

        if (mSharedPreferences.getBoolean("chkMaxTimeOptions", false)) {
            listPref.setVisible(true);

            //max recording duration
            listPref.setSummary(listPref.getEntry());
        } else {
            listPref.setVisible(false);
        }


        //max storage reached settings
        switchPreference = findPreference("chkDeleteOldestFile");
        if (mSharedPreferences.getBoolean("chkDeleteOldestFile", false)) {
            summary = "Delete Oldest";
        } else {
            summary = "Do Nothing";
        }
        switchPreference.setSummary(summary);

        //change to external card
        switchPreference = findPreference("chkChangeStoreOnLowSpace");
        if (mSharedPreferences.getBoolean("chkChangeStoreOnLowSpace", false)) {
            summary = "Change to External on low space";
        } else {
            summary = "Do Nothing";
        }
        switchPreference.setSummary(summary);
        // When both flags are false, the summary just set above is overwritten with the premium
        // text and the switch is disabled. Nothing in this method enables it again, so once
        // disabled it stays disabled for the life of this fragment.
        boolean PrimeActive = mSharedPreferences.getBoolean("Is_ExPrime", false) || mSharedPreferences.getBoolean("Is_ExSUB", false);
        if (!PrimeActive) {
            switchPreference.setEnabled(false);
            switchPreference.setSummary(getString(R.string.available_on_premium_title));

        }


        //vibrate on space change
        switchPreference = findPreference("chkVibrateOnLowSpace");
        if (mSharedPreferences.getBoolean("chkVibrateOnLowSpace", false)) {
            summary = "Vibrate";
        } else {
            summary = "Do Nothing";
        }
        switchPreference.setSummary(summary);


        // Always visible, regardless of chkDeleteOldestFile; a stored value that matches no entry
        // gives a null summary.
        listPref = findPreference("listDeleteOldesttime");
        listPref.setVisible(true);

        //delete oldest time
        listPref.setSummary(listPref.getEntry());


    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key, including keys that are not shown on this screen, rebuilds every summary and
        // visibility.
        UpdateSummary();
    }


}
