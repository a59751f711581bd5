package com.selvitro.talkitloud;

import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;

/** The launcher shortcut to recording with the first selfie camera (finished by UiThreadTask 12). */
public class RecordSelfieActivity extends ShortcutActivity {
    public RecordSelfieActivity() {
        super("StartAndRecord", 12);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("listprefCamera", String.valueOf(new BVRCamera2APIManager(this).GetFirstSelfieCamera(true))).commit();
        super.onCreate(savedInstanceState);
    }
}
