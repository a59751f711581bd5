package com.google.android.gms.internal.mlkit_linkfirebase;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.sdkinternal.CommonUtils;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

/**
 * What LogEventTask reads of a logger: the app, the library's version and the SDK instance id
 * (both looked up once, on ML Kit's worker thread) and the sink its events go to.
 */
public final class MlKitLogger {
    /**
     * Static, so one list is shared by every logger in the process.
     */
    public static LanguageList cachedLanguages;

    public final String libraryName;
    public final String appId;
    public final String appVersion;
    public final SharedPrefManager sharedPrefManager;
    public final LogSink logSink;
    /** ML Kit without Firebase: no FirebaseApp in the app. */
    public final boolean isStandaloneMlkit;
    public final Task<String> versionTask;
    public final Task<String> instanceIdTask;

    public MlKitLogger(Context context, SharedPrefManager sharedPrefManager, LogSink logSink, String libraryName) {
        this.appId = context.getPackageName();
        this.appVersion = CommonUtils.getAppVersion(context);
        this.sharedPrefManager = sharedPrefManager;
        this.logSink = logSink;
        this.libraryName = libraryName;
        // Looked up once per logger. FirebaseApp merely being on the classpath counts, whether or
        // not an app was initialised.
        this.isStandaloneMlkit = !hasFirebase();
        MLTaskExecutor executor = MLTaskExecutor.getInstance();
        // Both lookups run on the executor, and the constructor returns before they finish, so
        // readers must wait on or check the tasks.
        this.versionTask = executor.scheduleCallable(new LibraryVersionCallable(libraryName));
        this.instanceIdTask = executor.scheduleCallable(sharedPrefManager::getMlSdkInstanceId);
    }

    private static boolean hasFirebase() {
        try {
            Class.forName("com.google.firebase.FirebaseApp");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
