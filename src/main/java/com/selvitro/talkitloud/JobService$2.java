package com.selvitro.talkitloud;

import android.util.Log;

import com.selvitro.videoeditor.composer.Mp4Composer;

/**
 * When a video copied from a content uri and made smaller is written: uploads it under its name,
 * then deletes both cache files.
 */
public final class JobService$2 implements Mp4Composer.Listener {
    public final JobService this$0;
    public final java.io.File copiedIn;
    public final java.io.File resizedOut;
    public final String srcUri;
    public final boolean notify;
    public final String outName;

    public JobService$2(JobService service, java.io.File copiedIn, java.io.File resizedOut, String srcUri,
                        boolean notify, String outName) {
        this.this$0 = service;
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
        JobService$1.upload(this$0, resizedOut, outName, notify);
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
        copiedIn.delete();
        resizedOut.delete();
    }
}
