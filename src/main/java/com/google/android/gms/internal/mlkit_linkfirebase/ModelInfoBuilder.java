/*
 * Fluent builder contract for ModelInfo: each setter returns the builder so calls can be chained,
 * and build produces the ModelInfo. ModelInfo.builder supplies an instance with defaults already
 * set.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.mlkit.common.sdkinternal.ModelType;

public abstract class ModelInfoBuilder {
    public abstract ModelInfo build();

    public abstract ModelInfoBuilder setAttemptCount(int i);

    public abstract ModelInfoBuilder setDownloaded(boolean z);

    public abstract ModelInfoBuilder setErrorCode(ErrorCode errorCode);

    public abstract ModelInfoBuilder setModelHash(String str);

    public abstract ModelInfoBuilder setModelType(ModelType modelType);

    public abstract ModelInfoBuilder setRequiresWifi(boolean z);

    public abstract ModelInfoBuilder setStatus(ModelStatus modelStatus);
}
