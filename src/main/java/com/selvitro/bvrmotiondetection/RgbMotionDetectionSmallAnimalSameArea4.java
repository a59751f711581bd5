/*
 * Detects motion in a stream of frames by comparing them with a baseline, masking every int to its
 * lowest byte. detect passes the frame to StartupLogger.Blur, takes a baseline on the first call
 * or after IsSetMovement, prepares the marking buffers, then hands off to isDifferent. isDifferent
 * samples a grid 17 pixels apart and checks each point in two stages: a cheap five-point gate,
 * then 24 points on three square rings. A point counts as a hit only if at least 23 of the ring
 * points changed. Motion needs a hit count above mThreshold and below a quarter of the sampled
 * points.
 */
package com.selvitro.bvrmotiondetection;

import androidx.core.view.PointerIconCompat$$ExternalSynthetic$IA0;
import androidx.startup.StartupLogger;

public final class RgbMotionDetectionSmallAnimalSameArea4 implements IMotionDetection {

    /**
     * Minimum absolute change in the lowest byte for one sample to count; 35 unless the
     * constructor receives a positive value.
     */
    public int mPixelThreshold = 35;
    /**
     * Hit count that must be exceeded; the constructor and SetThreshold always replace it with
     * their argument divided by 100.
     */
    public int mThreshold = 1000;
    /**
     * Baseline frame: copied whole at reset, then only the centre and the four ±2 points of each
     * grid cell are blended toward new frames.
     */
    public int[] mPrevious = null;
    /**
     * Dimensions of the baseline, compared against every new frame before indexing.
     */
    public int mPreviousWidth = 0;
    public int mPreviousHeight = 0;
    /**
     * Shows "hits / mThreshold" after each comparison that finishes.
     */
    public String TextToDisplay = "";
    /**
     * Row offsets for 8, 6, 4 and 2 rows in the flat array, refreshed from the width at the start
     * of isDifferent.
     */
    public int width8 = 0;
    public int width6 = 0;
    public int width4 = 0;
    public int width2 = 0;


    /**
     * Set by IsSetMovement or by a failed comparison; the next detect call then stores its frame
     * as the baseline.
     */
    public boolean IsResetWasSet = false;
    public boolean isMotionOnPreview = false;
    public boolean saveMotionBMP = false;
    /**
     * Per-frame overlay holding only the red marks when isMotionOnPreview is set.
     */
    public int[] original = null;
    /**
     * Copy of the current frame with red marks painted over the hits when saveMotionBMP is set.
     */
    public int[] originalColor = null;

    /**
     * Threshold is scaled by integer division, so 2500 becomes 25 and any value below 100 becomes
     * 0; a non-positive pixel threshold keeps the default.
     */
    public RgbMotionDetectionSmallAnimalSameArea4(int threshold, int threshold_pixelRGB, boolean isMotionOnPreview, boolean saveMotionBMP) {
        super();
        mThreshold = threshold / 100;
        this.isMotionOnPreview = isMotionOnPreview;
        this.saveMotionBMP = saveMotionBMP;
        if (threshold_pixelRGB > 0)
            mPixelThreshold = threshold_pixelRGB;
    }

    /**
     * The next detect call stores its frame and returns false instead of comparing.
     */
    public void IsSetMovement() {
        this.IsResetWasSet = true;
    }

    /**
     * Same division by 100 as the constructor: 4000 becomes 40.
     */
    public void SetThreshold(int threshold) {
        mThreshold = threshold / 100;
    }

    /**
     * Runs Blur, the reset check and the buffer preparation in that order, then delegates the
     * comparison; a failure there never reaches the caller.
     */
    public boolean detect(final int mPreviewWidth, final int mPreviewHeight, final int[] rgb) {
        // Called on every frame, including frames that become the baseline.
        StartupLogger.Blur(mPreviewWidth, mPreviewHeight, rgb);

        // Without a baseline nothing can be compared, so the frame is copied whole, the flag is
        // cleared and false is returned.
        if ((mPrevious == null) || (IsResetWasSet == true)) {
            mPrevious = new int[rgb.length];
            System.arraycopy(rgb, 0, mPrevious, 0, rgb.length);
            mPreviousWidth = mPreviewWidth;
            mPreviousHeight = mPreviewHeight;
            IsResetWasSet = false;
            return false;
        }
        // if you need to detect drawn bitmap get all red dots
        if (isMotionOnPreview) {
            // A fresh zero-filled array on every frame, so marks never carry over from earlier
            // calls.
            original = new int[rgb.length];
            for (int i = 0; i < original.length; ++i) {
                original[i] = 0;
            }
        }
        // if you need to get original bitmap, get it as pixels.
        if (saveMotionBMP) {
            // The buffer is allocated again only when the frame's size changes.
            if (originalColor == null || originalColor.length != rgb.length)
                originalColor = new int[rgb.length];
            // The copy is taken before the comparison, so the red marks land on top of the current
            // frame's pixels.
            System.arraycopy(rgb, 0, originalColor, 0, rgb.length);
        }
        try {
            // Any exception thrown during the comparison is caught here, so detect itself reports
            // no motion instead of propagating it.
            return isDifferent(mPreviewWidth, mPreviewHeight, rgb);
        } catch (Exception ex) {
            PointerIconCompat$$ExternalSynthetic$IA0.m(ex, new StringBuilder("Animal4::"), "talkitloudTAG");
            // The next frame then replaces the baseline, so a failure costs one frame and then the
            // comparison restarts from fresh data.
            IsResetWasSet = true;
            return false;
        }
    }

    /**
     * For each grid point, stage one reads the centre and four axial points at distance 2; only
     * when at least four of these changed does stage two read 24 more points. Baseline blending
     * runs for every grid point whatever the outcome.
     */
    public final boolean isDifferent(final int mPreviewWidth, final int mPreviewHeight, final int[] rgb) {

        width8 = mPreviewWidth * 8;
        width6 = mPreviewWidth * 6;
        width4 = mPreviewWidth * 4;
        width2 = mPreviewWidth * 2;

        int pixel = 0;
        int threshold = mPixelThreshold;
        int sum = 0;

        int totalChecks = 0;
        int totalSimilarities = 0;

        // When called with no baseline, nothing is compared and no motion is reported.
        if (mPrevious == null)
            return false;
        // A frame whose length or size differs from the baseline reports motion at once, leaving
        // the baseline unchanged until a reset.
        if (rgb.length != mPrevious.length)
            return true;
        if (mPreviousWidth != mPreviewWidth || mPreviousHeight != mPreviewHeight)
            return true;

        // Starting at 8 and stopping below size minus 8 keeps every ±8 offset in range; a 640×480
        // frame gives 28 rows × 37 columns = 1036 checks.
        for (int y = 8; y < mPreviewHeight - 8; y += 17) {
            for (int x = 8, w = mPreviewWidth; x < w - 8; x += 17) {
                ++totalChecks;
                sum = 0;
                pixel = y * mPreviewWidth + x;

                // The centre is compared as the neighbours below are.
                int pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                if (Math.abs(pixelSubtract) >= threshold)
                    sum += 1;

                // 2 px /side
                //check left
                pixel = y * mPreviewWidth + (x - 2);
                // The four ±2 axial points; together with the centre they form the five samples of
                // stage one.
                pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                if (Math.abs(pixelSubtract) >= threshold)
                    sum += 1;


                //check  right
                pixel = y * mPreviewWidth + (x + 2);
                pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                if (Math.abs(pixelSubtract) >= threshold)
                    sum += 1;

                //check top
                pixel = (y * mPreviewWidth) - width2 + x;
                pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                if (Math.abs(pixelSubtract) >= threshold)
                    sum += 1;

                //check bottom
                pixel = (y * mPreviewWidth) + width2 + x;
                pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                if (Math.abs(pixelSubtract) >= threshold)
                    sum += 1;


                // Requires at least 4 of the 5 stage-one samples, which leaves out most unchanged
                // points before the 24 wider reads.
                if (sum > 3) {

                    // Cleared so that the stage-two count holds only ring points; stage-one hits
                    // do not carry into it.
                    sum = 0;

                    // 8 px / side
                    //check left 8
                    pixel = y * mPreviewWidth + x - 8;
                    // Three square rings of radius 8, 6 and 4, each with four axial and four
                    // diagonal points, give 24 samples in all.
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check right
                    pixel = y * mPreviewWidth + x + 8;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check top
                    pixel = (y * mPreviewWidth) - width8 + x;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check bottom
                    pixel = (y * mPreviewWidth) + width8 + x;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check top right
                    pixel = (y * mPreviewWidth) - width8 + x + 8;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check bottom left
                    pixel = (y * mPreviewWidth) + width8 + x - 8;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check top left
                    pixel = (y * mPreviewWidth) - width8 + x - 8;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check bottom right
                    pixel = (y * mPreviewWidth) + width8 + x + 8;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    // 6 px / side
                    //check check left
                    pixel = y * mPreviewWidth + x - 6;
                    // The radius-6 ring uses width6 for its vertical offsets, so top and bottom
                    // land six rows away.
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check right
                    pixel = y * mPreviewWidth + x + 6;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check top
                    pixel = (y * mPreviewWidth) - width6 + x;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check bottom
                    pixel = (y * mPreviewWidth) + width6 + x;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check top right
                    pixel = (y * mPreviewWidth) - width6 + x + 6;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check bottom left
                    pixel = (y * mPreviewWidth) + width6 + x - 6;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check top left
                    pixel = (y * mPreviewWidth) - width6 + x - 6;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check bottom right
                    pixel = (y * mPreviewWidth) + width6 + x + 6;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    // 4 px / side
                    //check check left
                    pixel = y * mPreviewWidth + x - 4;
                    // The radius-4 ring is the last; after it sum holds a value from 0 to 24.
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check right
                    pixel = y * mPreviewWidth + x + 4;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check top
                    pixel = (y * mPreviewWidth) - width4 + x;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check bottom
                    pixel = (y * mPreviewWidth) + width4 + x;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check top right
                    pixel = (y * mPreviewWidth) - width4 + x + 4;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check bottom left
                    pixel = (y * mPreviewWidth) + width4 + x - 4;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check top left
                    pixel = (y * mPreviewWidth) - width4 + x - 4;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;


                    //check check bottom right
                    pixel = (y * mPreviewWidth) + width4 + x + 4;
                    pixelSubtract = (rgb[pixel] & 0xff) - (mPrevious[pixel] & 0xff);
                    if (Math.abs(pixelSubtract) >= threshold)
                        sum += 1;

                    // At least 23 of the 24 ring points must have changed, so one unchanged point
                    // is allowed.
                    if (sum > 22) {
                        totalSimilarities += 1;

                        // 25 points are marked: the centre, all eight points on each of the
                        // radius-8 and radius-6 rings, and only the axial points at distance 4 and
                        // 2.
                        if (isMotionOnPreview) {
                            pixel = y * mPreviewWidth + x;
                            original[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x + 8;
                            original[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 8;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width8 + x;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width8 + x;
                            original[pixel] = 0xffff0000;

                            // The four radius-8 diagonals, written by index without going through
                            // pixel.
                            original[(y * mPreviewWidth) - width8 + x + 8] = 0xffff0000;
                            original[(y * mPreviewWidth) + width8 + x - 8] = 0xffff0000;
                            original[(y * mPreviewWidth) - width8 + x - 8] = 0xffff0000;
                            original[(y * mPreviewWidth) + width8 + x + 8] = 0xffff0000;

                            pixel = y * mPreviewWidth + x + 6;
                            original[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 6;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width6 + x;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width6 + x;
                            original[pixel] = 0xffff0000;
                            original[(y * mPreviewWidth) - width6 + x + 6] = 0xffff0000;
                            original[(y * mPreviewWidth) + width6 + x - 6] = 0xffff0000;
                            original[(y * mPreviewWidth) - width6 + x - 6] = 0xffff0000;
                            original[(y * mPreviewWidth) + width6 + x + 6] = 0xffff0000;

                            pixel = y * mPreviewWidth + x + 4;
                            original[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 4;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width4 + x;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width4 + x;
                            original[pixel] = 0xffff0000;

                            pixel = y * mPreviewWidth + x + 2;
                            original[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 2;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width2 + x;
                            original[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width2 + x;
                            original[pixel] = 0xffff0000;
                        }
                        // The colour copy gets the same 25 marks as the overlay, drawn over the
                        // pixels of the current frame.
                        if (saveMotionBMP) {
                            pixel = y * mPreviewWidth + x;
                            originalColor[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x + 8;
                            originalColor[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 8;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width8 + x;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width8 + x;
                            originalColor[pixel] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) + width8 + x + 8] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) + width8 + x - 8] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) - width8 + x + 8] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) - width8 + x - 8] = 0xffff0000;

                            pixel = y * mPreviewWidth + x + 6;
                            originalColor[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 6;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width6 + x;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width6 + x;
                            originalColor[pixel] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) + width6 + x + 6] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) + width6 + x - 6] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) - width6 + x + 6] = 0xffff0000;
                            originalColor[(y * mPreviewWidth) - width6 + x - 6] = 0xffff0000;

                            pixel = y * mPreviewWidth + x + 4;
                            originalColor[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 4;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width4 + x;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width4 + x;
                            originalColor[pixel] = 0xffff0000;


                            pixel = y * mPreviewWidth + x + 2;
                            originalColor[pixel] = 0xffff0000;
                            pixel = y * mPreviewWidth + x - 2;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) + width2 + x;
                            originalColor[pixel] = 0xffff0000;
                            pixel = (y * mPreviewWidth) - width2 + x;
                            originalColor[pixel] = 0xffff0000;
                        }
                    }
                }
                // Moves the stored centre 30% toward the current value: 100 then 200 gives (700 +
                // 600) / 10 = 130; the stored value keeps only the lowest byte.
                mPrevious[y * mPreviewWidth + x] = (7 * (mPrevious[y * mPreviewWidth + x] & 0xff) + 3 * (rgb[y * mPreviewWidth + x] & 0xff)) / 10;
                // The four ±2 points drift the same way, on the lowest byte too. The outer points
                // are never updated.
                mPrevious[y * mPreviewWidth + (x + 2)] = (7 * (mPrevious[y * mPreviewWidth + (x + 2)] & 0xff) + 3 * (rgb[y * mPreviewWidth + (x + 2)] & 0xff)) / 10;
                mPrevious[y * mPreviewWidth + (x - 2)] = (7 * (mPrevious[y * mPreviewWidth + (x - 2)] & 0xff) + 3 * (rgb[y * mPreviewWidth + (x - 2)] & 0xff)) / 10;
                mPrevious[(y * mPreviewWidth) + width2 + x] = (7 * (mPrevious[(y * mPreviewWidth) + width2 + x] & 0xff) + 3 * (rgb[(y * mPreviewWidth) + width2 + x] & 0xff)) / 10;
                mPrevious[(y * mPreviewWidth) - width2 + x] = (7 * (mPrevious[(y * mPreviewWidth) - width2 + x] & 0xff) + 3 * (rgb[(y * mPreviewWidth) - width2 + x] & 0xff)) / 10;
            } // end width
        } // end height

        boolean isExists = false;
        // With mThreshold 25 on 640×480, motion needs between 26 and 258 hits, since 1036 / 4 is
        // 259.
        if ((totalSimilarities > mThreshold)
                && (totalSimilarities < (totalChecks / 4))) {
            isExists = true;
        }
        // Clamped to at least 1 after the test, for the display.
        if (totalSimilarities <= 0)
            totalSimilarities = 1;
        // For example "30 / 25"; a count of 0 shows as 1 because of the clamp above.
        TextToDisplay = String.format("%d / %d", totalSimilarities, mThreshold);
        return isExists;
    } // end isDifferent


} // end class
