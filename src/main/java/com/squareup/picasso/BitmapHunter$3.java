package com.squareup.picasso;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selvitro.talkitloud.IntentService.FileUtilIntentService$1$1;
import com.selvitro.talkitloud.utils.DriveServiceHelper;

import kotlin.LazyKt__LazyKt;

/**
 * Replaces Picasso's class of this name at run time, so it keeps that role: with a Transformation
 * and its exception it reports, on the main thread, that the transformation crashed. The app also
 * uses it as the import workers of its IntentServices (val$transformation is then the Context):
 * classId 1 moves the old public KREAD files, classId 3 the app's own files, into the MediaStore,
 * then toasts the result (FileUtilIntentService$1$1 0 and 3); classId 22 toasts a Drive message
 * (val$transformation) of DriveServiceHelper.showData.
 */
public final class BitmapHunter$3 implements Runnable {
    public final Object val$transformation;
    public final Object val$e;
    public final int classId;

    BitmapHunter$3(Transformation transformation, RuntimeException e) {
        this.val$transformation = transformation;
        this.val$e = e;
        this.classId = -1;
    }

    /**
     * The arguments are stored crosswise: the service goes to val$e and the context to
     * val$transformation.
     */
    public BitmapHunter$3(Object service, Object context, int classId) {
        this.val$transformation = context;
        this.val$e = service;
        this.classId = classId;
    }

    @Override
    public void run() {
        // Only the package-private constructor sets a negative classId; this throw ends run on
        // whichever thread runs it.
        if (classId < 0) {
            throw new RuntimeException("Transformation " + ((Transformation) val$transformation).key() + " crashed with exception.",
                    (RuntimeException) val$e);
        }
        if (classId == 22) {
            // a Drive message of DriveServiceHelper.showData
            Toast.makeText(((DriveServiceHelper) val$e).mContext, (String) val$transformation, Toast.LENGTH_SHORT).show();
            return;
        }
        Context context = (Context) val$transformation;
        // classId 3 imports from the app's files directory; every other id except 22 imports from
        // external storage.
        boolean moved = LazyKt__LazyKt.ImportToMediaStore(context, classId == 3 ? context.getFilesDir()
                : Environment.getExternalStorageDirectory());
        // The result is posted to the main looper because run may be on a worker thread; every id
        // but 3 maps to 0.
        new Handler(Looper.getMainLooper()).post(new FileUtilIntentService$1$1(classId == 3 ? 3 : 0, this, moved));
    }
}
