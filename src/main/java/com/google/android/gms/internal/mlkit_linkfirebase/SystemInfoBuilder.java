package com.google.android.gms.internal.mlkit_linkfirebase;

/** What an event tells of the app, the device and the ML Kit SDK that sends it. */
public final class SystemInfoBuilder {
    String appId;
    String appVersion;
    LanguageList languages;
    /**
     * Boxed, so null can mean not set, unlike buildLevel and isStandaloneMlkit, which default to 0
     * and false.
     */
    Boolean isClearcutClient;
    String modelHash;
    String mlSdkVersion;
    String mlSdkInstanceId;
    int buildLevel;
    boolean isStandaloneMlkit;

    /**
     * Setters return this for chaining and check nothing for null.
     */
    public SystemInfoBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SystemInfoBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SystemInfoBuilder setLanguages(LanguageList languages) {
        this.languages = languages;
        return this;
    }

    public SystemInfoBuilder setIsClearcutClient(Boolean isClearcutClient) {
        this.isClearcutClient = isClearcutClient;
        return this;
    }

    public SystemInfoBuilder setModelHash(String modelHash) {
        this.modelHash = modelHash;
        return this;
    }

    public SystemInfoBuilder setMlSdkVersion(String mlSdkVersion) {
        this.mlSdkVersion = mlSdkVersion;
        return this;
    }

    public SystemInfoBuilder setMlSdkInstanceId(String mlSdkInstanceId) {
        this.mlSdkInstanceId = mlSdkInstanceId;
        return this;
    }

    public SystemInfoBuilder setBuildLevel(int buildLevel) {
        this.buildLevel = buildLevel;
        return this;
    }

    public SystemInfoBuilder setIsStandaloneMlkit(boolean isStandaloneMlkit) {
        this.isStandaloneMlkit = isStandaloneMlkit;
        return this;
    }
}
