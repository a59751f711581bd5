package com.selvitro.talkitloud.PermissionsProj;

import android.Manifest;
import android.os.Build;

import com.selvitro.talkitloud.R;

/** The notification permission (page 3). */
public class ThirdFragment extends WizardPage {
    /** Told when the page is done. */
    public interface OnFragment3FinishedListener {
        void onFragment3FinishedListener();
    }

    public OnFragment3FinishedListener listener;

    @Override
    protected int Explanation() {
        return R.string.wizard_notifications;
    }

    @Override
    protected String[] Permissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment3FinishedListener();
    }
}
