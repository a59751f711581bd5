package com.selvitro.talkitloud;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.api.services.drive.Drive;

/**
 * The Drive upload queue. Its work runs in the app's JobIntentService$CommandProcessor (classId
 * 0), which dequeues each work item and uploads.
 */
public class JobService extends JobIntentService {
    public static final int JOB_ID = 1000;
    public static Context mContext;
    public static Drive mDriveService;
    public static String folderID;
    public ResultReceiver mResultReceiver;
    public String fileNameTemp;

    /** Queues an upload action (action.UPLOAD_DATA, …) with its extras. */
    public static void enqueueWork(Context context, Intent work) {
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
}
