package com.selvitro.talkitloud.PermissionsProj;

import android.provider.Settings;

import com.selvitro.talkitloud.R;

/** The exemption from battery optimisation, so recording goes on in the background (page 5). */
public class FourthAutoStartFragment extends WizardPage {
    /** Told when the page is done. */
    public interface OnFragment4AutoStartFinishedListener {
        void onFragment4AutoStartFinishedListener();
    }

    public OnFragment4AutoStartFinishedListener listener;

    @Override
    protected int Explanation() {
        return R.string.wizard_battery;
    }

    @Override
    protected void OpenSystemScreen() {
        OpenSettings(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment4AutoStartFinishedListener();
    }
}
