package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.mlkit.common.sdkinternal.ModelType;

/**
 * A mutable builder: build takes a snapshot, so later setters leave built values unchanged. Fields
 * never set stay null, false or 0.
 */
final class ModelInfoBuilderImpl extends ModelInfoBuilder {
    String modelHash;
    private boolean downloaded;
    private boolean requiresWifi;
    private ModelType modelType;
    private ErrorCode errorCode;
    private ModelStatus status;
    private int attemptCount;

    @Override
    public ModelInfo build() {
        // The argument order must match Value's constructor. errorCode, modelHash, modelType and
        // status are null unless set.
        return new Value(attemptCount, errorCode, modelHash, modelType, status, downloaded, requiresWifi);
    }

    @Override
    public ModelInfoBuilder setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
        return this;
    }

    @Override
    public ModelInfoBuilder setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    @Override
    public ModelInfoBuilder setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @Override
    public ModelInfoBuilder setModelHash(String modelHash) {
        this.modelHash = modelHash;
        return this;
    }

    @Override
    public ModelInfoBuilder setModelType(ModelType modelType) {
        this.modelType = modelType;
        return this;
    }

    @Override
    public ModelInfoBuilder setRequiresWifi(boolean requiresWifi) {
        this.requiresWifi = requiresWifi;
        return this;
    }

    @Override
    public ModelInfoBuilder setStatus(ModelStatus status) {
        this.status = status;
        return this;
    }

    /**
     * An immutable ModelInfo: every field is final and set once, from the builder.
     */
    private static final class Value extends ModelInfo {
        private final int attemptCount;
        private final ErrorCode errorCode;
        private final String modelHash;
        private final ModelType modelType;
        private final ModelStatus status;
        private final boolean downloaded;
        private final boolean requiresWifi;

        Value(int attemptCount, ErrorCode errorCode, String modelHash, ModelType modelType, ModelStatus status, boolean downloaded, boolean requiresWifi) {
            this.attemptCount = attemptCount;
            this.errorCode = errorCode;
            this.modelHash = modelHash;
            this.modelType = modelType;
            this.status = status;
            this.downloaded = downloaded;
            this.requiresWifi = requiresWifi;
        }

        @Override
        public int getAttemptCount() {
            return attemptCount;
        }

        @Override
        public ErrorCode getErrorCode() {
            return errorCode;
        }

        @Override
        public String getModelHash() {
            return modelHash;
        }

        @Override
        public ModelType getModelType() {
            return modelType;
        }

        @Override
        public ModelStatus getStatus() {
            return status;
        }

        @Override
        public boolean isDownloaded() {
            return downloaded;
        }

        @Override
        public boolean isRequiresWifi() {
            return requiresWifi;
        }
    }
}
