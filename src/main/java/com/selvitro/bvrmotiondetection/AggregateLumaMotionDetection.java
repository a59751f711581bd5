package com.selvitro.bvrmotiondetection;

/**
 * Splits the frame into a grid of boxes and compares each box's mean luma with the previous
 * frame's: motion means at least one box whose mean moved by more than the leniency. Its
 * sensitivity is its own and takes no threshold.
 */
public final class AggregateLumaMotionDetection implements IMotionDetection {
    public static final int BOXES_X = 10;
    public static final int BOXES_Y = 10;
    public static final int LENIENCY = 10;     // mean luma difference a box may have without motion

    public boolean isMotionOnPreview = false;
    public int[] mPrevious = null;             // the previous frame's luma
    public int mPreviousWidth = 0, mPreviousHeight = 0;
    public boolean IsResetWasSet = false;
    private int changedBoxes = 0;

    public AggregateLumaMotionDetection(boolean motionOnPreview) {
        isMotionOnPreview = motionOnPreview;
    }

    @Override
    public void IsSetMovement() {
        IsResetWasSet = true;
    }

    /** The sensitivity is fixed by LENIENCY: a threshold changes nothing. */
    @Override
    public void SetThreshold(int threshold) {
    }

    public String getText() {
        return String.format("%d / %d", changedBoxes, BOXES_X * BOXES_Y);
    }

    @Override
    public boolean detect(int width, int height, int[] luma) {
        // The first frame, or the first after a reset, only becomes the baseline and is never
        // motion.
        if (IsResetWasSet || mPrevious == null) {
            IsResetWasSet = false;
            mPrevious = luma.clone();
            mPreviousWidth = width;
            mPreviousHeight = height;
            return false;
        }
        // A size change counts as motion and keeps the old baseline, so frames of the new size
        // report motion until IsSetMovement.
        if (luma.length != mPrevious.length || mPreviousWidth != width || mPreviousHeight != height) {
            return true;
        }
        int[] current = boxMeans(width, height, luma);
        // The previous frame's means are recomputed from the stored pixels on every call.
        int[] previous = boxMeans(width, height, mPrevious);
        // changedBoxes is also what getText shows, as in "3 / 100".
        changedBoxes = 0;
        for (int b = 0; b < current.length; b++) {
            if (Math.abs(current[b] - previous[b]) > LENIENCY) ++changedBoxes;
        }
        mPrevious = luma.clone();
        // A single changed box is enough for motion.
        return changedBoxes > 0;
    }

    // mean luma of each box, row by row; the last row and column of boxes take the remainder
    private static int[] boxMeans(int width, int height, int[] luma) {
        long[] sums = new long[BOXES_X * BOXES_Y];
        int[] counts = new int[sums.length];
        // Max 1 keeps frames under 10 pixels from dividing by zero. For example, width 105 gives
        // boxes 10 wide, with the last column 15 wide.
        int boxWidth = Math.max(1, width / BOXES_X);
        int boxHeight = Math.max(1, height / BOXES_Y);
        for (int y = 0; y < height; y++) {
            int row = Math.min(BOXES_Y - 1, y / boxHeight) * BOXES_X;
            for (int x = 0; x < width; x++) {
                int box = row + Math.min(BOXES_X - 1, x / boxWidth);
                // Only the low byte of each value is summed.
                sums[box] += luma[y * width + x] & 0xFF;
                counts[box]++;
            }
        }
        int[] means = new int[sums.length];
        for (int b = 0; b < means.length; b++) {
            // Empty boxes, in frames smaller than the grid, get mean 0 in both frames, so they
            // never count as changed.
            means[b] = counts[b] == 0 ? 0 : (int) (sums[b] / counts[b]);
        }
        return means;
    }
}
