// Stand-in for androidx.wear's remote interactions (the watch is a device): an activity started
// on a paired watch of the Wearable stand-in is kept as "node:uri". See README.
package androidx.wear.remote.interactions;

import android.content.Context;
import android.content.Intent;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.Executor;

public class RemoteActivityHelper {
    public RemoteActivityHelper(Context context, Executor executor) {
    }

    /**
     * Unlike androidx, there is no check that the intent is a browsable VIEW with data.
     */
    public ListenableFuture<Void> startRemoteActivity(Intent intent, String nodeId) {
        Wearable.sentMessages().add(nodeId + ":" + intent.getData());
        return Futures.immediateFuture(null);
    }
}
