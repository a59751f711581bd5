package com.google.android.gms.internal.mlkit_linkfirebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.selvitro.talkitloud.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The ML Kit logging package, from its logger to the data transport's event store. */
@RunWith(AppTestRunner.class)
public class MlKitLoggingTest {

    /** The stored events as "encoding:payload", waiting for the transport's worker thread to create and fill its store. */
    static List<String> storedEvents(int expected) throws InterruptedException {
        String path = MlKitContext.getInstance().getApplicationContext().getDatabasePath("com.google.android.datatransport.events").getPath();
        List<String> events = new ArrayList<>();
        for (int tries = 0; tries < 200 && events.size() < expected; tries++) {
            Thread.sleep(50);
            events.clear();
            if (!new java.io.File(path).exists()) continue;
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor row = db.rawQuery("SELECT payload_encoding, payload FROM events WHERE transport_name = ? ORDER BY _id", new String[]{"FIREBASE_ML_SDK"})) {
                while (row.moveToNext()) {
                    events.add(row.getString(0) + ":" + new String(row.getBlob(1), StandardCharsets.ISO_8859_1));
                }
            } catch (SQLiteException stillBeingCreated) {
                // The worker has made the file but not yet its tables.
            }
        }
        return events;
    }

    @Test
    public void aModelDownloadEventReachesTheDataTransportInItsLoggersEncoding() throws Exception {
        // ML Kit starts with the app's process, through the provider that the manifest declares.
        Robolectric.setupContentProvider(MlKitInitProvider.class);
        // One logger per distinct options.
        MlKitLogger json = MlKitLoggerProvider.getLogger(MLKitLoggingOptions.builder("a").setFirelogEventType(0).build());
        assertSame(json, MlKitLoggerProvider.getLogger(MLKitLoggingOptions.builder("b").setFirelogEventType(0).build()));
        MlKitLogger proto = MlKitLoggerProvider.getLinkFirebaseLogger("linkfirebase");
        assertNotSame(json, proto);
        assertSame(proto, MlKitLoggerProvider.getLogger(MLKitLoggingOptions.builder("c").build()));

        RemoteModel model = new RemoteModel("translate_en", null, ModelType.TRANSLATE) {
        };
        ModelInfo info = ModelInfo.builder().setModelHash("hash42").setDownloaded(true).setAttemptCount(2).build();
        new LogEventTask(json, new LogEventBuilder(), info, model, null).run();
        new LogEventTask(proto, new LogEventBuilder(), info, model, null).run();

        List<String> events = storedEvents(2);
        assertEquals(2, events.size());
        String jsonEvent = events.get(0);
        assertTrue(jsonEvent, jsonEvent.startsWith("json:{\"eventName\":\"MODEL_DOWNLOAD\",\"systemInfo\":{\"appId\":\"com.selvitro.talkitloud\""));
        assertTrue(jsonEvent, jsonEvent.contains("\"modelHash\":\"hash42\"") && jsonEvent.contains("\"modelName\":\"translate_en\"")
                && jsonEvent.contains("\"attemptCount\":2") && jsonEvent.contains("\"isDownloaded\":true"));
        // Protobuf: field 1 (length-delimited) holds the event name.
        String protoEvent = events.get(1);
        assertTrue(protoEvent, protoEvent.startsWith("proto:\n\u000eMODEL_DOWNLOAD") && protoEvent.contains("hash42"));
    }
}
