package com.selvitro.talkitloud;

import com.google.android.gms.ads.MobileAds;

/** Initialises the ads; AdsInitializationListener goes on once that is complete. */
public final class GalleryActivity$1 implements Runnable {
    public final GalleryActivity this$0;

    public GalleryActivity$1(GalleryActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void run() {
        MobileAds.initialize(this$0, new AdsInitializationListener(this));
    }
}
