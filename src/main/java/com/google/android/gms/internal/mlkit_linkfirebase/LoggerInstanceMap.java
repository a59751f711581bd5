/*
 * Factory for the lazy map that holds MlKitLogger instances keyed by MLKitLoggingOptions. create
 * takes an options key and builds a CompositeLogSink from the application context and those
 * options. It then passes that sink, the library name and the SharedPrefManager fetched from
 * MlKitContext to a new logger. Because the options type defines value equality, equal options map
 * to the same key.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import android.content.Context;

import com.google.mlkit.common.sdkinternal.LazyInstanceMap;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

final class LoggerInstanceMap extends LazyInstanceMap {

    private LoggerInstanceMap() {
    }

    public LoggerInstanceMap(int i) {
    }

    @Override
    public final Object create(Object obj) {
        MLKitLoggingOptions options = (MLKitLoggingOptions) obj;
        LanguageList languageList = MlKitLogger.cachedLanguages;
        MlKitContext mlKitContext = MlKitContext.getInstance();
        Context applicationContext = MlKitContext.getInstance().getApplicationContext();
        CompositeLogSink compositeLogSink = new CompositeLogSink(applicationContext, options);
        String libraryName = options.getLibraryName();
        Context applicationContext2 = mlKitContext.getApplicationContext();
        SharedPrefManager sharedPrefManager = (SharedPrefManager) mlKitContext.get(SharedPrefManager.class);
        return new MlKitLogger(applicationContext2, sharedPrefManager, compositeLogSink, libraryName);
    }
}
