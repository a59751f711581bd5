/*
 * Holds a context, plus a ConsentForm field that stays null until assigned.
 */
package com.selvitro.talkitloud.utils;

import android.content.Context;

import com.google.ads.consent.ConsentForm;

public final class GdprHelper {
    public final Context context;
    public ConsentForm consentForm;

    public GdprHelper(Context context) {
        this.context = context;
    }
}
