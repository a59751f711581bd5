package com.android.billingclient.api;

/**
 * The app's two-value record, chosen by classId: 8 is MainService's state (zza the status text,
 * the elapsed time while recording; zzb_2 the MainServiceTimeStampEnum.MainServiceState); 7 is an
 * old-style product query (zza the type, zzb_2 the product ids); the no-argument form builds a
 * purchase flow's product (zza the ProductDetails, zzb_2 the offer token).
 */
public final class zzh {
    public Object zza;
    public Object zzb_2;
    public final int classId;

    /**
     * classId 0: the purchase-flow product, whose fields are set directly.
     */
    public zzh() {
        this(0);
    }

    public zzh(int classId) {
        this.classId = classId;
    }

    /**
     * For classId 8, text is the status; for classId 7, it is the product type.
     */
    public zzh(String text, Object state, int classId) {
        this.zza = text;
        this.zzb_2 = state;
        this.classId = classId;
    }
}
