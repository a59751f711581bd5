package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * A launcher shortcut: starts snapshot listening in MainService and binds to it; the connection's
 * UiThreadTask (13) finishes this activity.
 */
public class SnapshotActivity extends Activity {
    public final MainServiceConnection mServiceConnection = new MainServiceConnection(this, 13);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainServiceConnection.StartAndBind(this, "StartAndSnapshotListener", mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
