package com.android.billingclient.api;

/**
 * The app's record of MainService's state (classId 8): zza is the status text (the elapsed time
 * while recording), zzb_2 the MainServiceTimeStampEnum.MainServiceState.
 */
public final class zzh {
    public Object zza;
    public Object zzb_2;
    public final int classId;

    public zzh(String text, Object state, int classId) {
        this.zza = text;
        this.zzb_2 = state;
        this.classId = classId;
    }
}
