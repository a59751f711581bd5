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
    public final CameraMainServiceFragment this$0;
    public final int classId;

    public PreviewTouchListener(CameraMainServiceFragment fragment, int classId) {
        this.this$0 = fragment;
        this.classId = classId;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CameraMainServiceFragment f = this$0;
        if (event.getPointerCount() >= 2) {
            f.CheckIfOpticalZoomInit();
            float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (f.fingerSpacing != 0 && f.maximumZoomLevelOptical > f.minimumZoomLevelOptical) {
                float zoom = f.zoomLevelOptical + (spacing - f.fingerSpacing) / 100f;
                f.zoomLevelOptical = Math.max(f.minimumZoomLevelOptical, Math.min(f.maximumZoomLevelOptical, zoom));
                f.mSharedPreferences.edit().putFloat("ZoomPreviewOptical", f.zoomLevelOptical).apply();
                if (f.mBoundService != null) f.mBoundService.SetBuilderParamsCamera2APIFromPreview();
            }
            f.fingerSpacing = spacing;
            f.mLastClickDown = 0;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                f.p1X = event.getX();
                f.p1Y = event.getY();
                f.mLastClickDown = SystemClock.uptimeMillis();
                f.fingerSpacing = 0;
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = f.mLastClickDown != 0
                        && SystemClock.uptimeMillis() - f.mLastClickDown <= TAP_MAX_MS
                        && Math.hypot(event.getX() - f.p1X, event.getY() - f.p1Y) <= TAP_MAX_MOVE;
                if (tap && f.mBoundService != null) f.FocusToPoint(event);
                f.mLastClickDown = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
