// Stand-in for the Wearable data layer of Play services (the watch is a device). See README.
package com.google.android.gms.wearable;

/** A watch in reach. */
public final class Node {
    private final String id;
    private final String displayName;

    Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
