package com.selvitro.BVRTrimmer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selvitro.talkitloud.PreviewCamera2Fragment;

/** The camera preview screen's gestures (classId 1): a sideways fling switches the camera. */
public final class TrimmerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final float MIN_FLING_DISTANCE = 100f;
    public final PreviewCamera2Fragment owner;
    public final int classId;

    public TrimmerGestureListener(PreviewCamera2Fragment owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture; without it GestureDetector drops the later events and
        // onFling never fires.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || owner.mgr == null) return false;
        float dx = e2.getX() - e1.getX();
        // The fling needs at least 100 px sideways, and more sideways than vertical movement. For
        // example, dx -150 with dy 40 goes to FlingUpCamera.
        if (Math.abs(dx) < MIN_FLING_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
        // With no camera id yet, the current camera is taken as "0".
        String current = owner.cameraId == null ? "0" : owner.cameraId;
        int next = dx < 0 ? owner.mgr.FlingUpCamera(current) : owner.mgr.FlingDownCamera(current);
        owner.closeCamera();
        PreviewCamera2Fragment.SelectCamera(owner, next);
        owner.InitCamera();
        return true;
    }
}
