/*
 * Legacy preference activity that shows R.xml.application_preference and sets the app_version
 * item's title to the installed version name. It registers itself as a change listener, but its
 * handler does nothing.
 */
package com.selvitro.talkitloud.Settings;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.R;

public class CastPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.application_preference);

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Changes title  to version of app
        EditTextPreference app_version = (EditTextPreference) findPreference("app_version");
        String version;
        try {
            // Looks up this package's own info; any failure leaves version null, which is still
            // passed into the title.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            version = null;
        }
        // The version string resource takes the version name as its format argument.
        app_version.setTitle(getString(R.string.version, version));
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }

}
