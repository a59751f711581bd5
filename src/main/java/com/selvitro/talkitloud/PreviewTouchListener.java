package com.selvitro.talkitloud;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the main camera screen (classId 1): a tap focuses on the touched point, a pinch
 * changes the optical zoom ratio (ZoomPreviewOptical), applied by the service.
 */
public final class PreviewTouchListener implements View.OnTouchListener {
    public static final long TAP_MAX_MS = 300;
    public static final float TAP_MAX_MOVE = 30f;
    public final CameraMainServiceFragment fragment;
    public final int classId;

    public PreviewTouchListener(CameraMainServiceFragment fragment, int classId) {
        this.fragment = fragment;
        this.classId = classId;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            fragment.CheckIfOpticalZoomInit();
            float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (fragment.fingerSpacing != 0 && fragment.maximumZoomLevelOptical > fragment.minimumZoomLevelOptical) {
                float zoom = fragment.zoomLevelOptical + (spacing - fragment.fingerSpacing) / 100f;
                fragment.zoomLevelOptical = Math.max(fragment.minimumZoomLevelOptical, Math.min(fragment.maximumZoomLevelOptical, zoom));
                fragment.mSharedPreferences.edit().putFloat("ZoomPreviewOptical", fragment.zoomLevelOptical).apply();
                if (fragment.mBoundService != null) fragment.mBoundService.SetBuilderParamsCamera2APIFromPreview();
            }
            fragment.fingerSpacing = spacing;
            fragment.mLastClickDown = 0;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fragment.p1X = event.getX();
                fragment.p1Y = event.getY();
                fragment.mLastClickDown = SystemClock.uptimeMillis();
                fragment.fingerSpacing = 0;
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = fragment.mLastClickDown != 0
                        && SystemClock.uptimeMillis() - fragment.mLastClickDown <= TAP_MAX_MS
                        && Math.hypot(event.getX() - fragment.p1X, event.getY() - fragment.p1Y) <= TAP_MAX_MOVE;
                if (tap && fragment.mBoundService != null) fragment.FocusToPoint(event);
                fragment.mLastClickDown = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
