package com.selvitro.talkitloud;

import com.google.android.gms.ads.FullScreenContentCallback;

/** When the user closes an interstitial, the next one loads (UiThreadTask 7). */
public final class GalleryActivity$3 extends FullScreenContentCallback {
    public final GalleryActivity this$0;

    public GalleryActivity$3(GalleryActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this$0.handler.post(new UiThreadTask(this, 7));
    }
}
