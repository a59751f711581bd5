package com.selvitro.BVRTrimmer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selvitro.talkitloud.PreviewCamera2Fragment;

/**
 * The camera preview screen's touches (classId 1): two fingers pinch the optical zoom, one finger
 * goes to the gesture detector.
 */
public final class TrimmerTouchListener implements View.OnTouchListener {
    public final PreviewCamera2Fragment owner;
    public final GestureDetector detector;
    public final int classId;

    public TrimmerTouchListener(PreviewCamera2Fragment owner, GestureDetector detector, int classId) {
        this.owner = owner;
        this.detector = detector;
        this.classId = classId;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // Dropping to one finger clears the spacing, so the next pinch starts fresh instead of
            // jumping.
            owner.fingerSpacing = 0;
            return detector.onTouchEvent(event);
        }
        float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        // The first two-finger event only records the spacing. Zoom changes from the next one on,
        // and only when the optical range is not empty.
        if (owner.fingerSpacing != 0 && owner.captureRequestBuilder != null
                && owner.maximumZoomLevelOptical > owner.minimumZoomLevelOptical) {
            // Every 100 px of spread moves zoom by 1.0. For example, spacing 250 after 200 at zoom
            // 2.0 gives 2.5, then clamped to the range.
            float zoom = owner.zoomLevelOptical + (spacing - owner.fingerSpacing) / 100f;
            owner.zoomLevelOptical = Math.max(owner.minimumZoomLevelOptical, Math.min(owner.maximumZoomLevelOptical, zoom));
            owner.SetZoomOptical(owner.captureRequestBuilder, owner.zoomLevelOptical);
            owner.updatePreview();
            owner.txtZoomOptical.setText(String.format("X%.1f", owner.zoomLevelOptical));
        }
        owner.fingerSpacing = spacing;
        return true;
    }
}
