package com.selvitro.talkitloud.PermissionsProj;

import com.selvitro.talkitloud.R;

/** The last page: all is set (page 6). */
public class FifthFragment extends WizardPage {
    /** Told when the page is done. */
    public interface OnFragment5FinishedListener {
        void onFragment5FinishedListener();
    }

    public OnFragment5FinishedListener listener;

    @Override
    protected int Explanation() {
        return R.string.wizard_done;
    }

    @Override
    protected void Finished() {
        if (listener != null) listener.onFragment5FinishedListener();
    }
}
