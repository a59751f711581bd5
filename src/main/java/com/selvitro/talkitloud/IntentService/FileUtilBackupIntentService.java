package com.selvitro.talkitloud.IntentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.zzn;
import com.selvitro.talkitloud.BVRApplication;

public class FileUtilBackupIntentService extends IntentService {

    public FileUtilBackupIntentService( ) {
        super("FileUtilBackupIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // The worker gets the full path; the short name is not needed for the upload.
        String filename = intent.getStringExtra("ShortFileName");
        String filefullnameandpath = intent.getStringExtra("FileName");

        // A missing or empty full path aborts before any thread is started, so no toast is shown
        // for that request.
        if (filefullnameandpath == null || filefullnameandpath.equals("")) {
            Log.e("talkitloudTAG", "FileUtilBackupIntentService::empty filename");
            return ;
        }

        Context appContext = BVRApplication.context;

        // The backup runs on a worker thread and reports its result as a toast.
        new Thread(new zzn(6, this, appContext, filefullnameandpath)).start();


    }

}
