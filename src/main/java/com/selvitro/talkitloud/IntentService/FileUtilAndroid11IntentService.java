package com.selvitro.talkitloud.IntentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.work.Worker$2;

import com.selvitro.talkitloud.BVRApplication;

/**
 * IntentService runs onHandleIntent on its own background thread, one intent at a time, and stops
 * itself once the queue is empty.
 */
public class FileUtilAndroid11IntentService extends IntentService {

    public FileUtilAndroid11IntentService( ) {
        super("FileUtilIntentServiceAndroid11");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // The data string is read and discarded, so the intent's data has no effect on the work
        // started below.
        intent.getDataString();
        Context appContext = BVRApplication.context;

        // The import runs on a worker thread and reports its result as a toast.
        new Thread(new Worker$2(this, appContext, 29)).start();


    }

}
