package com.selvitro.talkitloud.PermissionsProj;

import android.content.Intent;
import android.net.Uri;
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
        try {
            startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + requireContext().getPackageName())));
        } catch (Exception e) {
            // no such screen on this device: the page is done all the same
        }
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment4AutoStartFinishedListener();
    }
}
