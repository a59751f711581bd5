package com.selvitro.talkitloud;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

/** Keeps the consent status that the consent service answers. */
public final class GalleryActivity$9 implements ConsentInfoUpdateListener {
    public final GalleryActivity this$0;

    public GalleryActivity$9(GalleryActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        this$0.mSharedPreferences.edit().putString("ConsentStatus", consentStatus.name()).apply();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        Log.d("talkitloudTAG", "Consent not updated: " + reason);
    }
}
