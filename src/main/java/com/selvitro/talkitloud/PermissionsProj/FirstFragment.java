package com.selvitro.talkitloud.PermissionsProj;

import com.selvitro.talkitloud.R;

import kotlin.TuplesKt;

/** The camera and microphone permissions (page 1). */
public class FirstFragment extends WizardPage {
    /** Told when the page is done. */
    public interface OnFragment1FinishedListener {
        void onFragment1FinishedListener();
    }

    public OnFragment1FinishedListener listener;

    @Override
    protected int Explanation() {
        return R.string.wizard_camera;
    }

    @Override
    protected String[] Permissions() {
        return TuplesKt.GetPermissionStrings(requireContext());
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment1FinishedListener();
    }
}
