package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;

/**
 * A launcher shortcut: starts recording with the first selfie camera in MainService and binds to it; the connection's
 * UiThreadTask (12) finishes this activity.
 */
public class RecordSelfieActivity extends Activity {
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 12);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BVRCameraManager manager = new BVRCamera2APIManager(this);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("listprefCamera", String.valueOf(manager.GetFirstSelfieCamera(true))).commit();
        MainServiceConnection.StartAndBind(this, "StartAndRecord", mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
