package com.bumptech.glide;

/**
 * The shape of the Glide connectivity state that FileUtilIntentService$1$1
 * (classId 4, Glide code merged into the app) reads and writes: whether the device is connected,
 * and the listener to tell. Glide 4.12 has no class of this name and nothing creates one.
 */
public final class RegistryFactory$1 {
    /**
     * Read and written by FileUtilIntentService$1$1; nothing here sets them.
     */
    public boolean isInitializing;
    public Object val$glide;
}
