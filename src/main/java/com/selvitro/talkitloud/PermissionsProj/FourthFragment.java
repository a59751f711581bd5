package com.selvitro.talkitloud.PermissionsProj;

import android.provider.Settings;

import com.selvitro.talkitloud.R;

/** Drawing over other apps, for the floating preview (page 4). */
public class FourthFragment extends WizardPage {
    /** Told when the page is done. */
    public interface OnFragment4FinishedListener {
        void onFragment4FinishedListener();
    }

    public OnFragment4FinishedListener listener;

    @Override
    protected int Explanation() {
        return R.string.wizard_overlay;
    }

    @Override
    protected void OpenSystemScreen() {
        OpenSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment4FinishedListener();
    }
}
