/*
 * Describes one model for logging: its hash, type, status, error code, attempt count, download
 * state and whether it needs Wi-Fi. builder returns a builder with defaults already set: hash NA,
 * not downloaded, no Wi-Fi needed, unknown type and status, no error and zero attempts.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.mlkit.common.sdkinternal.ModelType;

public abstract class ModelInfo {
    public static ModelInfoBuilder builder() {
        ModelInfoBuilderImpl builder = new ModelInfoBuilderImpl();

        builder.modelHash = "NA";
        builder.setDownloaded(false);
        builder.setRequiresWifi(false);
        builder.setModelType(ModelType.UNKNOWN);
        builder.setErrorCode(ErrorCode.NO_ERROR);
        builder.setStatus(ModelStatus.UNKNOWN_STATUS);
        builder.setAttemptCount(0);
        return builder;
    }

    public abstract int getAttemptCount();

    public abstract ErrorCode getErrorCode();

    public abstract String getModelHash();

    public abstract ModelType getModelType();

    public abstract ModelStatus getStatus();

    public abstract boolean isDownloaded();

    public abstract boolean isRequiresWifi();
}
