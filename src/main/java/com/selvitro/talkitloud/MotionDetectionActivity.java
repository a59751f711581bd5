package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * A launcher shortcut: starts motion detection in MainService and binds to it; the connection's
 * UiThreadTask (8) finishes this activity.
 */
public class MotionDetectionActivity extends Activity {
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 8);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainServiceConnection.StartAndBind(this, "StartMotionDetection", mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
