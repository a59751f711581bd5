package com.selvitro.talkitloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * A launcher shortcut: starts its mode in MainService and binds to it; the connection runs the
 * shortcut's UiThreadTask, which finishes the activity.
 */
public abstract class ShortcutActivity extends Activity {
    public final MainServiceConnection mServiceConnection;
    private final String action;

    protected ShortcutActivity(String action, int taskId) {
        this.action = action;
        this.mServiceConnection = new MainServiceConnection(this, taskId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainServiceConnection.StartAndBind(this, action, mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        MainServiceConnection.Unbind(this, mServiceConnection);
        super.onDestroy();
    }
}
