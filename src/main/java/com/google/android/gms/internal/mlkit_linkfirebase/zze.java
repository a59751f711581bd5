package com.google.android.gms.internal.mlkit_linkfirebase;

import java.util.logging.Logger;

/**
 * Holds only a static initializer; the private constructor below keeps it from being instantiated.
 */
final class zze {
    /**
     * Always 0; it is set once in the static block below.
     */
    public static final int $r8$clinit;

    static {
        $r8$clinit = 0;
        // The logger is only looked up; the result is not kept.
        Logger.getLogger(zze.class.getName());
    }

    private zze() {
    }
}
