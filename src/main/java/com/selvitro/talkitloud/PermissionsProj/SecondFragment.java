package com.selvitro.talkitloud.PermissionsProj;

import android.Manifest;
import android.os.Build;

import com.selvitro.talkitloud.R;

/** The storage permissions, for the gallery (page 2). */
public class SecondFragment extends WizardPage {
    /** Told when the page is done. */
    public interface OnFragment2FinishedListener {
        void onFragment2FinishedListener();
    }

    public OnFragment2FinishedListener listener;

    @Override
    protected int Explanation() {
        return R.string.wizard_storage;
    }

    @Override
    protected String[] Permissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment2FinishedListener();
    }
}
