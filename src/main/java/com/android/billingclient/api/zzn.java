package com.android.billingclient.api;

/**
 * The app's task holder, chosen by classId: 0 answers a consume that timed out.
 */
public final class zzn implements Runnable {
    public final Object this$0;
    public final Object listener;
    public final Object params;
    public final int classId;
    /** The Context of the file-backup worker (FileUtilBackupIntentService), whose toast reads it. */
    public Object zza;

    public zzn(Object owner, Object listener, Object params, int classId) {
        this.this$0 = owner;
        this.listener = listener;
        this.params = params;
        this.classId = classId;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0:
                ((ConsumeResponseListener) listener).onConsumeResponse(zzat.zzn);
                break;
            default:
                throw new IllegalStateException("No task for classId " + classId);
        }
    }
}
