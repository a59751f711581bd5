package com.selvitro.talkitloud;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Once the ads are initialised: consent and the first interstitial (UiThreadTask 6). */
public final class BVRApplication$2 implements OnInitializationCompleteListener {
    public final GalleryActivity$1 this$0;

    public BVRApplication$2(GalleryActivity$1 owner) {
        this.this$0 = owner;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        this$0.this$0.handler.post(new UiThreadTask(this, 6));
    }
}
