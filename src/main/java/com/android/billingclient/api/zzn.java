package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.api.client.http.FileContent;
import com.selvitro.talkitloud.IntentService.FileUtilIntentService$1$1;
import com.selvitro.talkitloud.JobService;

/**
 * The app's task holder, chosen by classId: 0 answers a consume that timed out; 6 is the file
 * backup worker.
 */
public final class zzn implements Runnable {
    public final Object owner;
    public final Object listener;
    public final Object params;
    public final int classId;
    /** The Context of the file-backup worker (FileUtilBackupIntentService), whose toast reads it. */
    public Object zza;

    /** classId 6: backs up one file to Drive (FileUtilBackupIntentService), then toasts the result. */
    public zzn(int classId, Object service, Context context, String fileName) {
        // params is the file's path. This task has no listener.
        this(service, null, fileName, classId);
        this.zza = context;
    }

    public zzn(Object owner, Object listener, Object params, int classId) {
        this.owner = owner;
        this.listener = listener;
        this.params = params;
        this.classId = classId;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0:
                ((ConsumeResponseListener) listener).onConsumeResponse(zzat.zzn);
                break;
            case 6: {
                // Stays false when there is no Drive client, the path is not a file, or the upload
                // throws.
                boolean saved = false;
                java.io.File file = new java.io.File((String) params);
                try {
                    if (JobService.mDriveService != null && file.isFile()) {
                        // Only a .jpg name counts as JPEG; any other file goes up as video/mp4.
                        String mime = file.getName().endsWith(".jpg") ? "image/jpeg" : "video/mp4";
                        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                                .setName(file.getName()).setMimeType(mime);
                        // Without a known folder id, Drive stores the file at the root.
                        if (JobService.folderID != null) metadata.setParents(java.util.Collections.singletonList(JobService.folderID));
                        // Counts as saved only when Drive returns an id; the response is limited
                        // to the id.
                        saved = JobService.mDriveService.files().create(metadata, new FileContent(mime, file)).setFields("id").execute().getId() != null;
                    }
                } catch (Exception e) {
                    android.util.Log.e("talkitloudTAG", "Backup::" + e);
                }
                // Posted to the main looper so the toast runs on the UI thread; 2 selects the
                // backup result.
                new Handler(Looper.getMainLooper()).post(new FileUtilIntentService$1$1(2, this, saved));
                break;
            }
            default:
                throw new IllegalStateException("No task for classId " + classId);
        }
    }
}
