package androidx.work;

import android.widget.Toast;

/**
 * The app's delayed tasks, chosen by classId: 20, 22 and 24 cancel the toast that a fragment showed,
 * so that it stays up for the delay rather than for Toast.LENGTH_SHORT.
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

    @Override
    public void run() {
        switch (classId) {
            case 20:
            case 22:
            case 24:
                ((Toast) arg).cancel();
                break;
            default:
                throw new IllegalStateException("No task for classId " + classId);
        }
    }
}
