package com.selvitro.bvrmotiondetection;

import android.graphics.Color;

/**
 * Compares every pixel's luma with the previous frame: a pixel counts as changed when its luma
 * moved by at least mPixelThreshold, and motion means more changed pixels than mThreshold.
 */
public final class LumaMotionDetection implements IMotionDetection {
    public int mThreshold;                  // number of changed pixels needed to report motion
    public int mPixelThreshold = 18;        // minimum luma difference for a changed pixel
    public boolean isMotionOnPreview = false;
    public boolean saveMotionBMP = false;
    public String TextToDisplay = "";
    public int[] mPrevious = null;          // reference frame
    public int mPreviousWidth = 0, mPreviousHeight = 0;
    public int[] original = null;           // transparent overlay with the changed pixels in red
    public int[] originalColor = null;      // copy of the frame with the changed pixels in red
    public boolean IsResetWasSet = false;

    public LumaMotionDetection(int threshold, int pixelThreshold, boolean motionOnPreview, boolean saveMotionBMPp) {
        mThreshold = threshold;
        isMotionOnPreview = motionOnPreview;
        saveMotionBMP = saveMotionBMPp;
        // A zero or negative pixelThreshold keeps the default of 18.
        if (pixelThreshold > 0) mPixelThreshold = pixelThreshold;
    }

    @Override
    public void IsSetMovement() {
        IsResetWasSet = true;
    }

    @Override
    public void SetThreshold(int threshold) {
        mThreshold = threshold;
    }

    @Override
    public boolean detect(int width, int height, int[] luma) {
        if (IsResetWasSet || mPrevious == null) {
            // the first frame, or the first after a reset, only becomes the baseline
            IsResetWasSet = false;
            mPrevious = luma.clone();
            mPreviousWidth = width;
            mPreviousHeight = height;
            return false;
        }
        // a size change is reported as motion, and the baseline is kept
        if (luma.length != mPrevious.length || mPreviousWidth != width || mPreviousHeight != height) {
            return true;
        }
        // Fresh arrays each frame, so an overlay handed out earlier is not overwritten.
        if (isMotionOnPreview) original = new int[luma.length];
        if (saveMotionBMP) originalColor = luma.clone();

        int changed = 0;
        for (int i = 0; i < luma.length; i++) {
            // Only the low byte of each value is compared, and a difference equal to
            // mPixelThreshold counts.
            if (Math.abs((luma[i] & 0xFF) - (mPrevious[i] & 0xFF)) >= mPixelThreshold) {
                ++changed;
                if (isMotionOnPreview) original[i] = Color.RED;
                if (saveMotionBMP) originalColor[i] = Color.RED;
            }
        }
        // At least 1 is counted, so with mThreshold 0 every frame reports motion. For example, no
        // changed pixels shows "1 / 0".
        changed = Math.max(1, changed);
        TextToDisplay = String.format("%d / %d", changed, mThreshold);
        // Each frame becomes the next baseline, so change slower than mPixelThreshold per frame is
        // never seen.
        mPrevious = luma.clone();
        // Strictly more: exactly mThreshold changed pixels is not motion.
        return changed > mThreshold;
    }
}
