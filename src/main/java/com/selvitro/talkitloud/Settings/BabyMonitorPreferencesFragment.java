/*
 * Shows the baby-monitor settings from R.xml.settings_baby_monitor and keeps the switch and list
 * summaries in line with the stored values. UpdateSummary fetches the default SharedPreferences
 * from mContext again on each call, so it needs onAttach or onCreatePreferences to have set the
 * context. onCreatePreferences also builds Google Sign-In options that ask for the Drive file
 * scope and email, and it keeps the last signed-in account, if any, in account. Summaries refresh
 * on any preference change while the fragment is between onResume and onPause.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.Constants;
import com.selvitro.talkitloud.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

public final class BabyMonitorPreferencesFragment
    extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {

    public Context mContext;
    /**
     * Stays null unless onCreatePreferences finds an account from an earlier sign-in.
     */
    public GoogleSignInAccount account = null;
    public SharedPreferences mSharedPreferences;

    /**
     * Each switch maps its boolean to one of two fixed labels, and the defaults vary by key:
     * chkBabySendImages and chkBabySendAudio default to true, so a key that was never written
     * shows the streaming text.
     */
    public final void UpdateSummary() {
        // Fetched again on every call, so the field does not need to be set first, but mContext
        // must not be null.
        this.mSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this.mContext);

        Constants.AdsStatus adsStatus = Constants.AdsStatus.Test;

        SwitchPreferenceCompat pref = findPreference("chkConfig");
        if (mSharedPreferences.getBoolean("chkConfig", false)) {
            pref.setSummary("Parents Viewer");
        } else {
            pref.setSummary("Baby Camera");
        }
        pref = findPreference("chkBabySendImages");
        if (mSharedPreferences.getBoolean("chkBabySendImages", true)) {
            pref.setSummary("Stream video");
        } else {
            pref.setSummary(getString(R.string.general_disabled_text));
        }
        pref = findPreference("chkBabySendAudio");
        if (mSharedPreferences.getBoolean("chkBabySendAudio", true)) {
            pref.setSummary("Stream audio");
        } else {
            pref.setSummary(getString(R.string.general_disabled_text));
        }
        pref = findPreference("chkWebRTCEnabled");
        if (mSharedPreferences.getBoolean("chkWebRTCEnabled", false)) {
            pref.setSummary("Enabled");
        } else {
            pref.setSummary(getString(R.string.general_disabled_text));
        }
        pref = findPreference("chkWebRTCDirectStream");

        if (mSharedPreferences.getBoolean("chkWebRTCDirectStream", true)) {
            pref.setSummary("Streaming");
        } else {
            pref.setSummary("Semi streaming");
        }

        ListPreference list = findPreference("listbabypreviewsize");
        CharSequence text = list.getEntry();
        // A stored preview size that matches no list value gives a null entry, which falls back to
        // an empty summary.
        if (text == null) {
            text = "";
        }
        list.setSummary(text);

        // The default is true, so an unset key shows the first of the two labels.
        pref = findPreference("chkForceWebRTCBvrProSite2");
        if (mSharedPreferences.getBoolean("chkForceWebRTCBvrProSite2", true)) {
            pref.setSummary("viewer-site.example");
        } else {
            pref.setSummary("vendor-site.example/stream");
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(R.xml.settings_baby_monitor, rootKey);
        if (this.mContext == null) {
            this.mContext = this.getContext();

        }

        this.mSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this.mContext);

        boolean pref_Is_ExSUB = mSharedPreferences.getBoolean("Is_ExSUB", false);
        boolean first_Is_ExPrime = mSharedPreferences.getBoolean("Is_ExPrime", false);
        if (!first_Is_ExPrime && !pref_Is_ExSUB) {
        }
        Constants.AdsStatus adsStatus = Constants.AdsStatus.Test;

        this.UpdateSummary();

        // Asks for the Drive file scope and the email address on top of the default sign-in.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                        .requestEmail()
                        .build();

        GoogleSignIn.getClient(mContext, signInOptions);

        // Returns the account cached from an earlier sign-in, or null if there is none; no sign-in
        // flow starts here.
        this.account = GoogleSignIn.getLastSignedInAccount(this.mContext);

        if (this.account != null) {

            this.account.getEmail();
            this.account.getEmail();
        }
        this.UpdateSummary();

        this.UpdateSummary();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Cleared on detach, so UpdateSummary needs onAttach or onCreatePreferences to run again
        // before it can read preferences.
        this.mContext = null;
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
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

        this.UpdateSummary();
    }
}
