package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtobufEncoder;

import java.nio.charset.StandardCharsets;

/**
 * One event: its name, the system info and the model-download details. build encodes it as the
 * payload of the event type's transport: JSON for type 0, protobuf for any other.
 */
public final class LogEventBuilder {
    /**
     * Package-private fields, read directly by the encoders below.
     */
    EventName eventName;
    SystemInfoBuilder systemInfo;
    ModelDownloadEvents modelDownloadLogEvent;

    public LogEventBuilder setEventName(EventName eventName) {
        this.eventName = eventName;
        return this;
    }

    public LogEventBuilder setSystemInfo(SystemInfoBuilder systemInfo) {
        this.systemInfo = systemInfo;
        return this;
    }

    public LogEventBuilder setModelDownloadLogEvent(ModelDownloadEvents modelDownloadLogEvent) {
        this.modelDownloadLogEvent = modelDownloadLogEvent;
        return this;
    }

    /** Null fields are written as null in JSON unless ignoreNullValues; protobuf leaves them out. */
    public byte[] build(int firelogEventType, boolean ignoreNullValues) {
        // Type 0 gives JSON text as UTF-8 bytes; any other type gives protobuf using the tags
        // below.
        if (firelogEventType == 0) {
            return new JsonDataEncoderBuilder().configureWith(ENCODERS).ignoreNullValues(ignoreNullValues).build()
                    .encode(this).getBytes(StandardCharsets.UTF_8);
        }
        // Only the classes registered in ENCODERS can be encoded, including the nested systemInfo
        // and download values.
        return ProtobufEncoder.builder().configureWith(ENCODERS).build().encode(this);
    }

    /**
     * JSON uses the name, and protobuf uses the tag.
     */
    private static FieldDescriptor field(String name, int protoTag) {
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(protoTag).build()).build();
    }

    /**
     * Each message numbers its own fields from 1, so equal tags in different groups don't clash.
     * Changing a tag changes the wire format that readers expect.
     */
    private static final FieldDescriptor EVENT_NAME = field("eventName", 1);
    private static final FieldDescriptor SYSTEM_INFO = field("systemInfo", 2);
    private static final FieldDescriptor MODEL_DOWNLOAD_LOG_EVENT = field("modelDownloadLogEvent", 3);

    private static final FieldDescriptor APP_ID = field("appId", 1);
    private static final FieldDescriptor APP_VERSION = field("appVersion", 2);
    private static final FieldDescriptor LANGUAGES = field("languages", 3);
    private static final FieldDescriptor IS_CLEARCUT_CLIENT = field("isClearcutClient", 4);
    private static final FieldDescriptor MODEL_HASH = field("modelHash", 5);
    private static final FieldDescriptor ML_SDK_VERSION = field("mlSdkVersion", 6);
    private static final FieldDescriptor ML_SDK_INSTANCE_ID = field("mlSdkInstanceId", 7);
    private static final FieldDescriptor BUILD_LEVEL = field("buildLevel", 8);
    private static final FieldDescriptor IS_STANDALONE_MLKIT = field("isStandaloneMlkit", 9);

    private static final FieldDescriptor MODEL_NAME = field("modelName", 1);
    private static final FieldDescriptor MODEL_TYPE = field("modelType", 2);
    private static final FieldDescriptor DOWNLOAD_STATUS = field("downloadStatus", 3);
    private static final FieldDescriptor ERROR_CODE = field("errorCode", 4);
    private static final FieldDescriptor IS_DOWNLOADED = field("isDownloaded", 5);
    private static final FieldDescriptor REQUIRES_WIFI = field("requiresWifi", 6);
    private static final FieldDescriptor ATTEMPT_COUNT = field("attemptCount", 7);
    private static final FieldDescriptor DOWNLOAD_DURATION_MS = field("downloadDurationMs", 8);

    /** Enums are written by name, in both encodings. */
    private static String name(Enum<?> value) {
        // null stays null, so a missing enum follows the encoder's null handling.
        return value == null ? null : value.name();
    }

    /**
     * One encoder per message class; a class without one cannot be encoded.
     */
    private static final Configurator ENCODERS = config -> {
        config.registerEncoder(LogEventBuilder.class, (LogEventBuilder event, ObjectEncoderContext context) -> context
                .add(EVENT_NAME, name(event.eventName))
                .add(SYSTEM_INFO, event.systemInfo)
                .add(MODEL_DOWNLOAD_LOG_EVENT, event.modelDownloadLogEvent));
        config.registerEncoder(SystemInfoBuilder.class, (SystemInfoBuilder info, ObjectEncoderContext context) -> context
                .add(APP_ID, info.appId)
                .add(APP_VERSION, info.appVersion)
                .add(LANGUAGES, info.languages == null ? null : info.languages.languages)
                .add(IS_CLEARCUT_CLIENT, info.isClearcutClient)
                .add(MODEL_HASH, info.modelHash)
                .add(ML_SDK_VERSION, info.mlSdkVersion)
                .add(ML_SDK_INSTANCE_ID, info.mlSdkInstanceId)
                .add(BUILD_LEVEL, info.buildLevel)
                .add(IS_STANDALONE_MLKIT, info.isStandaloneMlkit));
        // download.modelInfo must be set, because unlike the other values it is dereferenced.
        config.registerEncoder(ModelDownloadEvents.class, (ModelDownloadEvents download, ObjectEncoderContext context) -> context
                .add(MODEL_NAME, download.modelName)
                .add(MODEL_TYPE, name(download.modelInfo.getModelType()))
                .add(DOWNLOAD_STATUS, name(download.modelInfo.getStatus()))
                .add(ERROR_CODE, name(download.modelInfo.getErrorCode()))
                .add(IS_DOWNLOADED, download.modelInfo.isDownloaded())
                .add(REQUIRES_WIFI, download.modelInfo.isRequiresWifi())
                .add(ATTEMPT_COUNT, download.modelInfo.getAttemptCount())
                .add(DOWNLOAD_DURATION_MS, download.downloadDurationMs));
    };
}
