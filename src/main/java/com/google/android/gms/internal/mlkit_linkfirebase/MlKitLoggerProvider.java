/*
 * Hands out MlKitLogger instances keyed by logging options and creates the LoggerInstanceMap on
 * first use. Both methods are synchronized on the class, so only one map is ever created.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

public final class MlKitLoggerProvider {

    public static LoggerInstanceMap instanceMap;

    public static synchronized MlKitLogger getLogger(MLKitLoggingOptions options) {
        if (instanceMap == null) {
            instanceMap = new LoggerInstanceMap(0);
        }
        return (MlKitLogger) instanceMap.get(options);
    }

    public static synchronized MlKitLogger getLinkFirebaseLogger(String libraryName) {
        return getLogger(MLKitLoggingOptions.builder("linkfirebase").build());
    }
}
