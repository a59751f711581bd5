// Stand-in for the Wearable data layer of Play services (the watch is a device). See README.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class NodeClient {
    public Task<List<Node>> getConnectedNodes() {
        return Task.call(() -> new ArrayList<>(Wearable.PAIRED));
    }
}
