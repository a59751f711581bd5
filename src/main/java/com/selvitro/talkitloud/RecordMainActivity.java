package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * A launcher shortcut: starts recording with the chosen camera in MainService and binds to it; the connection's
 * UiThreadTask (10) finishes this activity.
 */
public class RecordMainActivity extends Activity {
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainServiceConnection.StartAndBind(this, "StartAndRecord", mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
