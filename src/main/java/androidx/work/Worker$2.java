package androidx.work;

import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.zzat;

/**
 * The app's delayed tasks, chosen by classId: 20, 22 and 24 cancel the toast that a fragment showed,
 * so that it stays up for the delay rather than for Toast.LENGTH_SHORT; 12 answers an acknowledge
 * that timed out.
 */
public final class Worker$2 implements Runnable {
    public final Object this$0;
    public final Object arg;
    public final int classId;

    public Worker$2(Object owner, Object arg, int classId) {
        this.this$0 = owner;
        this.arg = arg;
        this.classId = classId;
    }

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
            default:
                throw new IllegalStateException("No task for classId " + classId);
        }
    }
}
