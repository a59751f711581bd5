package com.selvitro.talkitloud.IntentService;

import android.app.IntentService;
import android.content.Intent;

import com.selvitro.talkitloud.BVRApplication;
import com.squareup.picasso.BitmapHunter$3;

/** Moves the files of the app's own folders into the MediaStore, and toasts the result. */
public class FileUtilInternalFolderIntentService extends IntentService {
    public FileUtilInternalFolderIntentService() {
        super("FileUtilInternalFolderIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // The work runs on a thread of its own, so onHandleIntent returns at once and the service
        // may stop before the work ends.
        new Thread(new BitmapHunter$3(this, BVRApplication.context, 3)).start();
    }
}
