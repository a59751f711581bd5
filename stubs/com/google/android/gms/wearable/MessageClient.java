// Stand-in for the Wearable data layer of Play services (the watch is a device). See README.
package com.google.android.gms.wearable;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class MessageClient {
    /** Sends to a paired watch; another node id fails. The result is the message's number. */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            for (Node node : Wearable.PAIRED) {
                if (node.getId().equals(nodeId)) {
                    synchronized (Wearable.SENT) {
                        Wearable.SENT.add(nodeId + ":" + path);
                        return Wearable.SENT.size();
                    }
                }
            }
            throw new IllegalStateException("No watch " + nodeId);
        });
    }
}
