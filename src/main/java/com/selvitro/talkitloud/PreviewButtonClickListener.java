package com.selvitro.talkitloud;

import android.view.View;

/** The camera preview screen's reset button (classId 2): the stored settings back to defaults. */
public final class PreviewButtonClickListener implements View.OnClickListener {
    public final PreviewCamera2Fragment owner;
    public final int classId;

    public PreviewButtonClickListener(PreviewCamera2Fragment owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        PreviewCamera2Fragment.ResetCameraDefaults(owner);
        if (owner.captureRequestBuilder != null && owner.characteristics != null) owner.SetCameraChars(true);
        owner.ToastMe(owner.getString(R.string.prevew_camera2_reset_to_defaults));
    }
}
