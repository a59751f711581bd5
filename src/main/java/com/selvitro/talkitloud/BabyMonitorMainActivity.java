package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * A launcher shortcut: starts the baby monitor: the camera preview kept live in the service in MainService and binds to it; the connection's
 * UiThreadTask (1) finishes this activity.
 */
public class BabyMonitorMainActivity extends Activity {
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainServiceConnection.StartAndBind(this, "StartPreviewService", mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
