/*
 * Shows the audio-sensor settings from R.xml.settings_audiosensor and writes summaries for the
 * detection threshold, detection on or off, video-or-image capture and the max-time list. It binds
 * mSharedPreferences and calls UpdateSummary in onResume, where it also registers as a change
 * listener, and it unregisters in onPause. As a result, summaries refresh on every resume and on
 * any preference change while the fragment is visible.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.R;

public final class AudioSensorFragment
    extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Context mContext;
    public SharedPreferences mSharedPreferences;

    /**
     * Reads mSharedPreferences, which only onResume sets, so it must not run before the first
     * resume.
     */
    public final void UpdateSummary() {
        ListPreference list = findPreference("settings_audio_sensor_threshold");
        list.setVisible(true);
        CharSequence text = list.getEntry();

        // A stored threshold that matches no entry gives null, which falls back to an empty
        // summary.
        if (text == null) {
            text = "";
        }
        list.setSummary(text);
        SwitchPreferenceCompat chkaudiosensorvideoondetection =
                findPreference("chkaudiosensorvideoondetection");

        if (this.mSharedPreferences.getBoolean("chkaudiosensorvideoondetection", true)) {
            chkaudiosensorvideoondetection.setSummary("Record Videos");

        } else {
            chkaudiosensorvideoondetection.setSummary("Capture Images");
        }

        // The same variable is reused for the detection on/off switch.
        chkaudiosensorvideoondetection = findPreference("chkaudiodetectionenabled");
        if (this.mSharedPreferences.getBoolean("chkaudiodetectionenabled", false)) {
            chkaudiosensorvideoondetection.setSummary("Enabled");

        } else {
            chkaudiosensorvideoondetection.setSummary("Disabled");
        }
        list = findPreference("listAudioDetectionprefMaxtime");
        // There is no null fallback here, so a value that matches no entry clears the summary.
        list.setSummary(list.getEntry());
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(R.xml.settings_audiosensor, rootKey);
    }

    @Override
    public final void onPause() {
        super.onPause();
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
        // Nothing else in this class sets mContext, so the first resume fills it from getContext.
        if (this.mContext == null) {
            this.mContext = this.getContext();
        }

        this.mSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this.mContext);
        this.UpdateSummary();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        this.UpdateSummary();
    }
}
