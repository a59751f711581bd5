/*
 * Shows the advanced recording settings screen from R.xml.settings_advance and keeps each
 * preference's summary in step with its stored value. onCreatePreferences inflates the screen,
 * binds the default SharedPreferences, sets a click listener on the extension button and then
 * calls UpdateSummary. While the fragment is resumed it listens for shared-preference changes and
 * reruns UpdateSummary on any change, whatever the key. onActivityResult sets the chkPreview
 * switch to match the overlay permission when request 341 returns.
 */
package com.selvitro.talkitloud.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.view.PointerIconCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.R;

public final class AdvancedPreferencesFragment
    extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int classInitialized = 0;
    /**
     * Set in onAttach and cleared in onDetach; onCreatePreferences falls back to getContext when
     * it is still null.
     */
    public Context mContext;
    /**
     * Assigned in onCreatePreferences, and UpdateSummary reads it, so UpdateSummary must not run
     * before that method.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * Rebuilds every summary from the stored values: each list shows its selected entry label,
     * each switch shows one of two strings picked by its boolean, and the extension button shows a
     * resource string plus the stored extension.
     */
    public final void UpdateSummary() {

        SwitchPreferenceCompat checknoaudio;
        ListPreference list = findPreference("listAudioBitrate");
        list.setVisible(true);

        CharSequence text = list.getEntry();
        // getEntry returns null when the stored value matches none of the list's entry values, so
        // an empty summary is shown instead.
        if (text != null) {
            list.setSummary(text);
        } else {

            list.setSummary("");
        }

        list = findPreference("listAudioSamplingBitrate");
        list.setVisible(true);

        text = list.getEntry();
        if (text != null) {
            list.setSummary(text);
        } else {

            list.setSummary("");
        }

        list = findPreference("listprefAudio");
        list.setVisible(true);

        text = list.getEntry();
        // This list and the next two have no null check, so a value that matches no entry leaves
        // the summary cleared.
        list.setSummary(text);

        list = findPreference("listprefvideocodec");
        list.setVisible(true);
        text = list.getEntry();
        list.setSummary(text);

        list = findPreference("listprefaudiocodec");
        list.setVisible(true);
        
        text = list.getEntry();
        list.setSummary(text);

        checknoaudio = findPreference("chknoaudio");
        checknoaudio.setVisible(true);

        // The default is false, so a key that was never written shows the record-audio text.
        if (mSharedPreferences.getBoolean("chknoaudio", false)) {
            checknoaudio.setSummary(
                    getResources()
                            .getString(R.string.settings_advanced_recording_no_audio));
        } else {
            checknoaudio.setSummary(
                    getResources()
                            .getString(R.string.settings_advanced_recording_record_audio));
        }
        SwitchPreferenceCompat checkBoxIsStabilizationEnabled =
                findPreference("checkBoxIsStabilizationEnabled");
        checkBoxIsStabilizationEnabled.setVisible(true);
        // The default is true, so a stabilization key that was never written reads as enabled.
        if (mSharedPreferences.getBoolean("checkBoxIsStabilizationEnabled", true)) {
            checkBoxIsStabilizationEnabled.setSummary(getResources().getString(R.string.general_enabled_text));
        } else {
            checkBoxIsStabilizationEnabled.setSummary(
                    getResources().getString(R.string.general_disabled_text));
        }

        SwitchPreferenceCompat checkBluetoothMic = findPreference("checkBluetoothMic");
        if (mSharedPreferences.getBoolean("checkBluetoothMic", false)) {
            checkBluetoothMic.setSummary("Bluetooth Mic");
        } else {
            checkBluetoothMic.setSummary("Normal micropohne");
        }
        list = findPreference("preference_record_audio_channels");
        list.setVisible(true);

        text = list.getEntry();
        text.toString();
        list.setSummary(text);

        SwitchPreferenceCompat mchknoisereduction = findPreference("chknoisereduction");
        boolean bChknoisereduction = mSharedPreferences.getBoolean("chknoisereduction", false);

        mchknoisereduction.setVisible(true);

        if (bChknoisereduction) {

            mchknoisereduction.setSummary(
                    getResources()
                            .getString(R.string.settings_noise_reduction));

        } else {
            mchknoisereduction.setSummary(
                    getResources()
                            .getString(R.string.general_disabled_text));
        }

        Preference btnExtension = findPreference("btnExtension");
        String pkgName = getActivity().getPackageName();
        // The summary prefix is looked up by resource name in the app package; for a prefix P and
        // stored extension mkv the summary is "P mkv", and with nothing stored it ends in "mp4".
        int resId =
                getResources()
                        .getIdentifier("extensionsummary", "string", pkgName);
        btnExtension.setSummary(
                getString(resId) + " " + mSharedPreferences.getString("txtextention", "mp4"));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(R.xml.settings_advance, rootKey);
        // The getContext fallback covers preferences being created while mContext is still null.
        if (this.mContext == null) {
            this.mContext = this.getContext();

        }
        this.mSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this.mContext);
        // UpdateSummary at the end of this method overwrites this summary with the general enabled
        // or disabled text, using the same default of true.
        SwitchPreferenceCompat present_on_screen =
                findPreference("checkBoxIsStabilizationEnabled");
        present_on_screen.setVisible(true);
        if (this.mSharedPreferences.getBoolean("checkBoxIsStabilizationEnabled", true)) {
            present_on_screen.setSummary(
                    this.getResources()
                            .getString(R.string.preview_on_screen_enabled_text));
        } else {
            present_on_screen.setSummary(
                    this.getResources().getString(R.string.general_disabled_text));
        }

        Preference btnExtension = findPreference("btnExtension");
        btnExtension.setOnPreferenceClickListener(
                new PointerIconCompat(this, 26));

        UpdateSummary();

    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Dropping the context on detach means onCreatePreferences has to restore it before
        // summaries can be read again.
        this.mContext = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Listening only between onResume and onPause means a change made while paused is not
        // shown until the next change or until the screen is rebuilt, because onResume does not
        // call UpdateSummary.
        this.getPreferenceScreen()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.getPreferenceScreen()
                .getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result of request 341 is handled here; any other request code passes through
        // untouched.
        if (requestCode == 341) {

            if (resultCode == Activity.RESULT_OK)
                ((SwitchPreferenceCompat) findPreference("chkPreview")).setChecked(true);

            // Whatever the result code, the switch ends up matching Settings.canDrawOverlays, so
            // RESULT_OK without the overlay grant still leaves it unchecked.
            SwitchPreferenceCompat list = findPreference("chkPreview");

            // Check for permission
            if (Settings.canDrawOverlays(getContext())) {
                list.setChecked(true);
            } else {
                list.setChecked(false);
            }
        }

    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

        // The key is ignored, so any change redraws all summaries.
        this.UpdateSummary();
    }
}
