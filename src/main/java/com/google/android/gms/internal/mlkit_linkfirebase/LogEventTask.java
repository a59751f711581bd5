/*
 * Fills in a model download event and hands it to the logger's sink when run. It tags the event
 * and builds system info from the logger's app id, app version, cached device languages, SDK
 * version and instance id. It then attaches a download record made from the remote model, shared
 * preferences and model info, and logs the event. Results from the logger's background tasks are
 * used only when those tasks have succeeded.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.gms.common.internal.LibraryVersion;
import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.CommonUtils;

public final class LogEventTask
        implements Runnable {

    public LogEventTask(MlKitLogger logger, LogEventBuilder eventBuilder, ModelInfo modelInfo, RemoteModel remoteModel, byte[] unused) {
        this.logger = logger;
        this.event = eventBuilder;
        this.modelInfo = modelInfo;
        this.remoteModel = remoteModel;
    }

    public final MlKitLogger logger;
    public final LogEventBuilder event;
    public final ModelInfo modelInfo;

    public final RemoteModel remoteModel;

    @Override
    public final void run() {
        event.setEventName(EventName.MODEL_DOWNLOAD);
        String modelHash = modelInfo.getModelHash();
        // If the version task has not succeeded, because it is still running or has failed, the
        // version is read directly from LibraryVersion by library name.
        String version = logger.versionTask.isSuccessful() ? logger.versionTask.getResult()
                : LibraryVersion.getInstance().getVersion(logger.libraryName);
        SystemInfoBuilder systemInfo = new SystemInfoBuilder();
        systemInfo.setAppId(logger.appId);
        systemInfo.setAppVersion(logger.appVersion);
        LanguageList languages;
        // Device languages are computed once and then cached on MlKitLogger.
        synchronized (MlKitLogger.class) {
            languages = MlKitLogger.cachedLanguages;
            if (languages == null) {
                LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
                LanguageListBuilder builder = new LanguageListBuilder();
                for (int i = 0; i < localeListCompat.size(); i++) {
                    builder.add(CommonUtils.languageTagFromLocale(localeListCompat.get(i)));
                }
                languages = builder.build();
                MlKitLogger.cachedLanguages = languages;
            }
        }
        systemInfo.setLanguages(languages);
        systemInfo.setIsClearcutClient(Boolean.TRUE);
        systemInfo.setModelHash(modelHash);
        systemInfo.setMlSdkVersion(version);
        // Same fallback as for the version: a successful task result is used, otherwise the id is
        // read from shared preferences.
        systemInfo.setMlSdkInstanceId(logger.instanceIdTask.isSuccessful() ? logger.instanceIdTask.getResult() : logger.sharedPrefManager.getMlSdkInstanceId());
        systemInfo.setBuildLevel(10);
        systemInfo.setIsStandaloneMlkit(logger.isStandaloneMlkit);
        event.setSystemInfo(systemInfo);
        event.setModelDownloadLogEvent(ModelDownloadEvents.create(remoteModel, logger.sharedPrefManager, modelInfo));
        logger.logSink.log(event);
    }
}
