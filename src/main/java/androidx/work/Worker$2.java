package androidx.work;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.zzat;
import com.selvitro.talkitloud.IntentService.FileUtilIntentService$1$1;

import kotlin.LazyKt__LazyKt;

/**
 * The app's delayed tasks, chosen by classId: 20, 22 and 24 cancel the toast that a fragment showed,
 * so that it stays up for the delay rather than for Toast.LENGTH_SHORT; 12 answers an acknowledge
 * that timed out; 29 is the Android 11 import worker of FileUtilAndroid11IntentService.
 */
public final class Worker$2 implements Runnable {
    public final Object owner;
    public final Object arg;
    public final int classId;

    public Worker$2(Object owner, Object arg, int classId) {
        this.owner = owner;
        this.arg = arg;
        this.classId = classId;
    }

    /**
     * The extra int is ignored; both constructors build the same task.
     */
    public Worker$2(Object owner, Object arg, int classId, int unused) {
        this(owner, arg, classId);
    }

    @Override
    public void run() {
        switch (classId) {
            case 20:
            case 22:
            case 24:
                ((Toast) arg).cancel();
                break;
            case 12:
                ((AcknowledgePurchaseResponseListener) arg).onAcknowledgePurchaseResponse(zzat.zzn);
                break;
            case 29: {
                // the Android 11 import: the old public KREAD files into the MediaStore
                boolean moved = LazyKt__LazyKt.ImportToMediaStore((Context) arg, Environment.getExternalStorageDirectory());
                // The result goes to the main looper, so the reply runs on the UI thread; 1
                // selects FileUtilIntentService$1$1's task.
                new Handler(Looper.getMainLooper()).post(new FileUtilIntentService$1$1(1, this, moved));
                break;
            }
            default:
                // An unknown classId fails loudly rather than doing nothing.
                throw new IllegalStateException("No task for classId " + classId);
        }
    }
}
