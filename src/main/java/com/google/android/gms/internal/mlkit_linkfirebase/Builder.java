package com.google.android.gms.internal.mlkit_linkfirebase;

final class Builder extends MLKitLoggingOptionsBuilder {
    /**
     * Has no setter, so callers assign it directly.
     */
    String libraryName;
    private boolean enableFirelog;
    private int firelogEventType;

    @Override
    public MLKitLoggingOptionsBuilder setEnableFirelog(boolean enableFirelog) {
        this.enableFirelog = enableFirelog;
        return this;
    }

    @Override
    public MLKitLoggingOptionsBuilder setFirelogEventType(int firelogEventType) {
        this.firelogEventType = firelogEventType;
        return this;
    }

    @Override
    public MLKitLoggingOptions build() {
        // Options that were never set go in as null, false or 0.
        return new AutoValue_MLKitLoggingOptions(libraryName, enableFirelog, firelogEventType);
    }
}
