package com.selvitro.talkitloud;

import android.os.Bundle;
import android.util.Log;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;
import com.selvitro.videoeditor.composer.Mp4Composer;

import java.util.Collections;

/**
 * When a video made smaller for Drive is written: uploads it to the Drive folder, deletes the
 * smaller copy and, if asked, reports the upload or its failure (result 123).
 */
public final class JobService$1 implements Mp4Composer.Listener {
    public final JobService this$0;
    public final java.io.File resizedOut;
    public final String srcPath;
    public final boolean notify;

    public JobService$1(JobService service, java.io.File resizedOut, String srcPath, boolean notify) {
        this.this$0 = service;
        this.resizedOut = resizedOut;
        this.srcPath = srcPath;
        this.notify = notify;
    }

    /** Uploads a video file to the Drive folder under the given name; true when it went up. */
    static boolean upload(JobService service, java.io.File video, String name, boolean notify) {
        boolean uploaded = false;
        try {
            File metadata = new File();
            metadata.setName(name);
            metadata.setParents(Collections.singletonList(JobService.folderID));
            if (JobService.mDriveService != null) {
                JobService.mDriveService.files().create(metadata, new FileContent("video/mp4", video))
                        .setFields("id, parents").execute();
                uploaded = true;
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", "JobService:upload:" + e);
        }
        if (notify && service.mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", JobService.mContext.getString(uploaded ? R.string.driveUploadedGeneral : R.string.drive_upload_failed) + name);
            service.mResultReceiver.send(123, bundle);
        }
        return uploaded;
    }

    @Override
    public void onProgress(double progress) {
    }

    @Override
    public void onCompleted() {
        upload(this$0, resizedOut, new java.io.File(srcPath).getName(), notify);
        if (!resizedOut.delete()) Log.w("talkitloudTAG", "JobService: could not delete " + resizedOut);
    }

    @Override
    public void onCanceled() {
        resizedOut.delete();
    }

    @Override
    public void onFailed(Exception exception) {
        Log.e("talkitloudTAG", "JobService: could not make the video smaller: " + exception);
        resizedOut.delete();
        if (notify && this$0.mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", JobService.mContext.getString(R.string.drive_upload_failed) + new java.io.File(srcPath).getName());
            this$0.mResultReceiver.send(123, bundle);
        }
    }
}
