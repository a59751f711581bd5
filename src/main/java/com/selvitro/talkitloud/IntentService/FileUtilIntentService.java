package com.selvitro.talkitloud.IntentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selvitro.talkitloud.BVRApplication;
import com.squareup.picasso.BitmapHunter$3;

public class FileUtilIntentService extends IntentService {

    public FileUtilIntentService( ) {
        super("FileUtilIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // The data string is read and discarded, so the intent's data has no effect on the import.
        intent.getDataString();
        Context appContext = BVRApplication.context;

        // The import runs on a worker thread and reports its result as a toast.
        new Thread(new BitmapHunter$3(this, appContext, 1)).start();


    }

}
