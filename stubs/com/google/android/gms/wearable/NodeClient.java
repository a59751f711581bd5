// Stand-in for the Wearable data layer of Play services (the watch is a device). See README.
package com.google.android.gms.wearable;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class NodeClient {
    public Task<List<Node>> getConnectedNodes() {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> new ArrayList<>(Wearable.PAIRED));
    }
}
