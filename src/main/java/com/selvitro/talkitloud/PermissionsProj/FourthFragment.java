package com.selvitro.talkitloud.PermissionsProj;

import android.content.Intent;
import android.net.Uri;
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
        try {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().getPackageName())));
        } catch (Exception e) {
            // no such screen on this device: the page is done all the same
        }
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment4FinishedListener();
    }
}
