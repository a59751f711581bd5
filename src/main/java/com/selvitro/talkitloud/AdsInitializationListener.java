package com.selvitro.talkitloud;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Once the ads are initialised: consent and the first interstitial (UiThreadTask 6). */
public final class AdsInitializationListener implements OnInitializationCompleteListener {
    public final GalleryActivity.AdsInitializer initializer;

    public AdsInitializationListener(GalleryActivity.AdsInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // The work runs as UiThreadTask 6 through the activity's handler, not inside this
        // callback.
        initializer.activity.handler.post(new UiThreadTask(this, 6));
    }
}
