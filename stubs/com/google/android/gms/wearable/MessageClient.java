// Stand-in for the Wearable data layer of Play services (the watch is a device). See README.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public final class MessageClient {
    /** Sends to a paired watch; another node id fails. The result is the message's number. */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return Task.call(() -> {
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
