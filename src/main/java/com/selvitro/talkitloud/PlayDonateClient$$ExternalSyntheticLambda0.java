package com.selvitro.talkitloud;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;

/** Hands an old-style product query's answer to PlayDonateClient (0 one-time, 1 subscription). */
public final class PlayDonateClient$$ExternalSyntheticLambda0 implements SkuDetailsResponseListener {
    public final PlayDonateClient client;
    public final int classId;

    public PlayDonateClient$$ExternalSyntheticLambda0(PlayDonateClient client, int classId) {
        this.client = client;
        this.classId = classId;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, ArrayList list) {
        new PlayDonateClient.ResponseListener(client, classId).onSkuDetailsResponse(billingResult, list);
    }
}
