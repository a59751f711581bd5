package com.selvitro.talkitloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.selvitro.videoeditor.composer.Mp4Composer;

import java.util.Collections;

/**
 * The Drive upload queue. Its work runs in the app's JobIntentService$CommandProcessor (classId
 * 0), which dequeues each work item and uploads.
 */
public class JobService extends JobIntentService {
    /**
     * JobIntentService needs the same job id for all work of this class.
     */
    public static final int JOB_ID = 1000;
    /**
     * Static and set in onCreate; the listeners read their strings through it, so a JobService
     * must have been created first.
     */
    public static Context mContext;
    public static Drive mDriveService;
    public static String folderID;
    public ResultReceiver mResultReceiver;
    public String fileNameTemp;

    /** Queues an upload action (action.UPLOAD_DATA, …) with its extras. */
    public static void enqueueWork(Context context, Intent work) {
        // Work is queued under JOB_ID.
        enqueueWork(context, JobService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The app's command processor runs the queue; nothing reaches here.
        Log.w("talkitloudTAG", "JobService: unexpected work " + intent);
    }

    /**
     * When a video made smaller for Drive is written: uploads it to the Drive folder, deletes the
     * smaller copy and, if asked, reports the upload or its failure (result 123).
     */
    public static final class ResizedVideoUpload implements Mp4Composer.Listener {
        public final JobService service;
        public final java.io.File resizedOut;
        public final String srcPath;
        public final boolean notify;

        public ResizedVideoUpload(JobService service, java.io.File resizedOut, String srcPath, boolean notify) {
            this.service = service;
            this.resizedOut = resizedOut;
            this.srcPath = srcPath;
            this.notify = notify;
        }

        /** Uploads a video file to the Drive folder under the given name; true when it went up. */
        static boolean upload(JobService service, java.io.File video, String name, boolean notify) {
            // Stays false when there is no Drive service, so the failure notice goes out in that
            // case too.
            boolean uploaded = false;
            try {
                File metadata = new File();
                metadata.setName(name);
                metadata.setParents(Collections.singletonList(JobService.folderID));
                if (JobService.mDriveService != null) {
                    // Only id and parents come back in the response.
                    JobService.mDriveService.files().create(metadata, new FileContent("video/mp4", video))
                            .setFields("id, parents").execute();
                    uploaded = true;
                }
            } catch (Exception e) {
                Log.e("talkitloudTAG", "JobService:upload:" + e);
            }
            if (notify && service.mResultReceiver != null) {
                Bundle bundle = new Bundle();
                // The notice is the string followed directly by the file name, with no separator.
                bundle.putString("data", JobService.mContext.getString(uploaded ? R.string.driveUploadedGeneral : R.string.drive_upload_failed) + name);
                // Success and failure share result code 123; only the text tells them apart.
                service.mResultReceiver.send(123, bundle);
            }
            return uploaded;
        }

        @Override
        public void onProgress(double progress) {
        }

        @Override
        public void onCompleted() {
            // The result is not checked: the smaller copy is deleted either way, so a failed
            // upload is not tried again from it.
            upload(service, resizedOut, new java.io.File(srcPath).getName(), notify);
            if (!resizedOut.delete()) Log.w("talkitloudTAG", "JobService: could not delete " + resizedOut);
        }

        @Override
        public void onCanceled() {
            // A cancel reports nothing.
            resizedOut.delete();
        }

        @Override
        public void onFailed(Exception exception) {
            Log.e("talkitloudTAG", "JobService: could not make the video smaller: " + exception);
            resizedOut.delete();
            if (notify && service.mResultReceiver != null) {
                Bundle bundle = new Bundle();
                // The failure notice names the source file, as a finished upload does.
                bundle.putString("data", JobService.mContext.getString(R.string.drive_upload_failed) + new java.io.File(srcPath).getName());
                service.mResultReceiver.send(123, bundle);
            }
        }
    }

    /**
     * When a video copied from a content uri and made smaller is written: uploads it under its name,
     * then deletes both cache files.
     */
    public static final class CopiedVideoUpload implements Mp4Composer.Listener {
        public final JobService service;
        public final java.io.File copiedIn;
        public final java.io.File resizedOut;
        public final String srcUri;
        public final boolean notify;
        public final String outName;

        public CopiedVideoUpload(JobService service, java.io.File copiedIn, java.io.File resizedOut, String srcUri,
                                 boolean notify, String outName) {
            this.service = service;
            this.copiedIn = copiedIn;
            this.resizedOut = resizedOut;
            this.srcUri = srcUri;
            this.notify = notify;
            this.outName = outName;
        }

        @Override
        public void onProgress(double progress) {
        }

        @Override
        public void onCompleted() {
            // Uploaded under outName, not under a name taken from the uri.
            ResizedVideoUpload.upload(service, resizedOut, outName, notify);
            cleanUp();
        }

        @Override
        public void onCanceled() {
            cleanUp();
        }

        @Override
        public void onFailed(Exception exception) {
            Log.e("talkitloudTAG", "JobService: could not make " + srcUri + " smaller: " + exception);
            cleanUp();
        }

        private void cleanUp() {
            // Both cache files go on every outcome: done, cancelled or failed.
            copiedIn.delete();
            resizedOut.delete();
        }
    }
}
