// Stand-in for the Wearable data layer of Play services (the watch is a device). It knows the
// watches paired with pairForTest (none on this machine) and keeps what is sent to them. See README.
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Wearable {
    static final List<Node> PAIRED = new ArrayList<>();
    static final List<String> SENT = new ArrayList<>();

    private Wearable() {
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    /** A watch in reach, as a test's own call pairs it. */
    public static void pairForTest(String id, String name) {
        PAIRED.add(new Node(id, name));
    }

    /** "node:path" of each message that reached a watch. */
    public static List<String> sentMessages() {
        return SENT;
    }
}
