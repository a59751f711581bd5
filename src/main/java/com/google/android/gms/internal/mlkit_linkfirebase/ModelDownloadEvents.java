package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

/** What a model-download event tells: the model, how its download went, and how long it has taken. */
public final class ModelDownloadEvents {
    final String modelName;
    final ModelInfo modelInfo;
    final long downloadDurationMs;

    private ModelDownloadEvents(String modelName, ModelInfo modelInfo, long downloadDurationMs) {
        this.modelName = modelName;
        this.modelInfo = modelInfo;
        this.downloadDurationMs = downloadDurationMs;
    }

    /** The duration counts from the download's start that SharedPrefManager keeps; 0 when none is kept. */
    public static ModelDownloadEvents create(RemoteModel remoteModel, SharedPrefManager sharedPrefManager, ModelInfo modelInfo) {
        long beginTimeMs = sharedPrefManager.getModelDownloadBeginTimeMs(remoteModel);
        // A begin time of 0 means none was kept, so the duration is 0 rather than time since the
        // epoch. For example, a begin 1500 ms ago gives 1500.
        long durationMs = beginTimeMs == 0 ? 0 : System.currentTimeMillis() - beginTimeMs;
        return new ModelDownloadEvents(remoteModel.getModelName(), modelInfo, durationMs);
    }
}
