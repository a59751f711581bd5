package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * A launcher shortcut: starts the filter camera, listening in MainService and binds to it; the connection's
 * UiThreadTask (11) finishes this activity.
 */
public class RecordNowFilterActivity extends Activity {
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 11);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainServiceConnection.StartAndBind(this, "StartListening", mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
