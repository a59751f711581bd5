/*
 * Detects motion between successive frames of packed int pixels. It compares the low byte of
 * points on a sampling grid against a stored baseline, and that baseline is blended toward each
 * new frame as the scan goes. detect manages the baseline: the first frame is copied in and
 * reports no motion, as is the first frame after IsSetMovement or after a failed comparison. Every
 * later frame goes to isDifferent. isDifferent counts samples where at least 4 of 5 close points
 * and all 32 points on four square rings changed by at least mPixelThreshold, and can paint those
 * samples red into one or two image arrays. Motion is reported when the count exceeds the scaled
 * threshold but stays under half the samples, and the count is left in TextToDisplay.
 */
package com.selvitro.bvrmotiondetection;

import androidx.core.view.PointerIconCompat$$ExternalSynthetic$IA0;
import androidx.startup.StartupLogger;

public final class RgbMotionDetectionSmallAnimalSameArea5 implements IMotionDetection {
    /**
     * Offset of two rows (2 * width), recomputed at the start of each isDifferent call; the
     * distance-2 up and down neighbours are found by subtracting or adding it to the centre index.
     */
    public int width2;
    public boolean saveMotionBMP = false;
    public boolean isMotionOnPreview = false;
    /**
     * Minimum absolute difference, 0 to 255, in the low byte of a pixel for that point to count as
     * changed; the constructor keeps 35 unless given a positive value.
     */
    public int mPixelThreshold = 35;
    /**
     * Minimum number of flagged samples. The constructor and SetThreshold both store the caller's
     * value divided by 100, so this initializer is always replaced.
     */
    public int mThreshold = 1000;
    /**
     * Baseline frame: a full copy of a frame after a reset, then blended in place at sampled
     * centres and their distance-2 neighbours, which afterwards hold plain 0 to 255 values rather
     * than whole pixels.
     */
    public int[] mPrevious = null;
    public int mPreviousWidth = 0;
    public int mPreviousHeight = 0;
    /**
     * Set only at the end of a full scan, as "changes / threshold"; left unchanged when detect
     * stores a baseline or isDifferent returns early.
     */
    public String TextToDisplay = "";
    /**
     * Offsets of 10, 8, 6 and 4 rows, rewritten from the current width before each scan so they
     * match the frame being compared.
     */
    public int width10 = 0;
    public int width8 = 0;
    public int width6 = 0;
    public int width4 = 0;
    /**
     * Overlay that receives red marks only when isMotionOnPreview is set; detect allocates a new
     * one for every compared frame, so marks never carry over between frames.
     */
    public int[] original = null;
    /**
     * Copy of the current frame that receives the same red marks, filled only when saveMotionBMP
     * is set.
     */
    public int[] originalColor = null;
    /**
     * Set by IsSetMovement or by a failed comparison; the next detect call then stores its frame
     * as the new baseline instead of comparing, and clears the flag.
     */
    public boolean IsResetWasSet = false;

    public RgbMotionDetectionSmallAnimalSameArea5(int threshold, int pixelThreshold, boolean calcOnPreview, boolean displayMotion)  {

        // Integer division: 1500 gives 15 and 50 gives 0; a threshold of 0 still needs at least
        // one flagged sample because the final test is strictly greater.
        mThreshold = threshold / 100;

        this.isMotionOnPreview = calcOnPreview;
        this.saveMotionBMP = displayMotion;

        // A zero or negative pixelThreshold keeps the default of 35.
        if (pixelThreshold > 0) {
            this.mPixelThreshold = pixelThreshold;
        }
    }

    @Override
    public void IsSetMovement() {
        // Only raises the flag; the baseline is replaced on the next detect call, which returns
        // false for that frame.
        this.IsResetWasSet = true;
    }

    @Override
    public void SetThreshold(int threshold) {
        // Same scaling as the constructor, so 2500 becomes 25; the next scan reads the new value.
        this.mThreshold = threshold / 100;
    }

    @Override
    public boolean detect(final int width, final int height, int[] rgb) {

        // Preprocessing: blur
        StartupLogger.Blur(width, height, rgb);

        // Calculate and detect motion
        boolean result = false;

        //If a movement was reset
        boolean IsResetWas = this.IsResetWasSet;

        // The flag is read once into a local, so a reset raised by a failing comparison in this
        // call only takes effect on the next call. result stays false both in the baseline branch
        // and after a failed comparison.
        if ((mPrevious != null) && (!IsResetWas)) {
            //only compare when a previous frame exists and no reset was requested
                if (this.isMotionOnPreview) {
                    //create a new array of int for the colors, all = zero meaning transperent
                    this.original = new int[rgb.length];

                    for (int i = 0; i < this.original.length; ++i) {
                        this.original[i] = 0;
                    }
                }

                if (this.saveMotionBMP) {
                    // This buffer is reused, and allocated again when the frame's size changes.
                    // It holds a copy of the current frame that later gets red marks.
                    if (this.originalColor == null || this.originalColor.length != rgb.length)
                        this.originalColor = new int[rgb.length];
                    // Copied before isDifferent runs, so the red marks land on this frame's own
                    // pixels.
                    System.arraycopy(rgb, 0, this.originalColor, 0, rgb.length);
                }

                try {
                    // Besides answering, isDifferent blends this frame into mPrevious, so the
                    // baseline moves on every compared frame of the same size.
                    result = isDifferent(width, height, rgb);
                }
                catch (Exception ex) {
                    // Any exception from the scan is passed with a prefix and a tag to
                    // PointerIconCompat$$ExternalSynthetic$IA0.m. mPrevious may be partly blended
                    // at that point, and the reset flag makes the next frame a fresh baseline.
                    PointerIconCompat$$ExternalSynthetic$IA0.m(ex, new StringBuilder("Animal4::"), "talkitloudTAG");
                    this.IsResetWasSet = true;
                }

        } else {
            // The assignment inside the call allocates a baseline sized to this frame. Width and
            // height are kept so isDifferent can answer true at once for frames of other
            // dimensions.
            System.arraycopy(rgb, 0, mPrevious = new int[rgb.length], 0, rgb.length);
            mPreviousWidth = width;
            mPreviousHeight = height;
            this.IsResetWasSet = false;

        }

        return (result);
    }

    /**
     * Returns false with no baseline. A frame whose length or size differs from the baseline
     * returns true at once, without scanning, blending or updating TextToDisplay. Otherwise it
     * runs the two-stage test at each sample, blends, and applies the count rule.
     */
    public boolean isDifferent(final int width, final int height, int[] rgb) {

        // These must be set before the scan, since every ring and neighbour index below moves
        // whole rows by adding or subtracting them.
        this.width10 = 10 * width;
        this.width8 = 8 * width;
        this.width6 = 6 * width;
        this.width4 = 4 * width;
        this.width2 = 2 * width;

        if (mPrevious == null) {
            return (false);
        }

        if (rgb.length != mPrevious.length) {
            return (true);
        }

        if ((mPreviousWidth != width) || (mPreviousHeight != height)) {
            return (true);
        }


        // sample every skip-th pixel in both directions, keeping a border of pad pixels

        int skip = 21;

        // The step of 21 (skip) exceeds the 10-pixel ring reach plus the 2-pixel neighbours. The
        // pixels blended at one sample are therefore never read by any other sample in the same
        // scan, so each comparison sees the baseline as it was before this frame.
        int x = 0;
        // pad must be at least 10, the farthest ring offset: with x in [10, width-10) and y in
        // [10, height-10), every index from i - width10 - 10 to i + width10 + 10 stays inside the
        // array and within the centre's row span.
        int pad = 10;
        int w = width - pad;
        int h = height - pad;
        int c;
        int p;
        int y;
        // Counts sampled centres; for 640x480, y takes 22 values (10, 31, ..., 451) and x takes 30
        // values (10, ..., 619), giving 660.
        int loopedPixelAmount = 0;
        int changes = 0;
        int i;
        int p2, c2, a2, b2;
        int p1;
        int fl = 0;
        int i10_left, i10_right,i10_up, i10_down, i10_up_right, i10_down_left, i10_up_left, i10_down_right;
        int i4_left, i4_right,i4_up, i4_down, i4_up_right, i4_down_left, i4_up_left, i4_down_right;
        int i8_left, i8_right,i8_up, i8_down, i8_up_right, i8_down_left, i8_up_left, i8_down_right;
        int i6_left, i6_right,i6_up, i6_down, i6_up_right, i6_down_left, i6_up_left, i6_down_right;
        int i2_left, i2_right,i2_up, i2_down;

        for (y = pad; y < h; y += skip) {
            // Index of (pad, y); it advances by skip along with x, so it always equals y * width +
            // x.
            i = y * width + pad;
            for (x = pad; x < w; x += skip) {
                ++ loopedPixelAmount;
                // Only the low 8 bits of each pixel are compared, in both the current frame and
                // the baseline.
                c = rgb[i] & 0xFF;
                p = mPrevious[i] & 0xFF;

                // The difference lies in 0 to 255, so the mask leaves it unchanged; 30 against 90
                // gives 60, which passes the default threshold of 35.
                p2 = (Math.abs(c - p) & 0xFF);

                //count the centre and its four neighbours 2 pixels away that changed
                fl = 0;
                if (p2 >= mPixelThreshold) {
                    fl += 1;
                }

                // The close neighbours are read and later blended for every sample, whether or not
                // the centre changed; ±2 moves along the row and ±width2 moves two rows.
                i2_left = i - 2;
                p = mPrevious[i2_left] & 0xFF;
                // The neighbours are masked before the subtraction too, so current 10 and
                // previous 20 give 10.
                p2 = (Math.abs((rgb[i2_left] & 0xFF) - p));
                if (p2 >= mPixelThreshold) {
                    fl += 1;
                }

                i2_right = i + 2;
                p = mPrevious[i2_right] & 0xFF;
                p2 = (Math.abs((rgb[i2_right] & 0xFF) - p));
                if (p2 >= mPixelThreshold) {
                    fl += 1;
                }

                i2_up = i - width2;
                p = mPrevious[i2_up] & 0xFF;
                p2 = (Math.abs((rgb[i2_up] & 0xFF) - p));
                if (p2 >= mPixelThreshold) {
                    fl += 1;
                }

                i2_down = i + width2;
                p = mPrevious[i2_down] & 0xFF;
                p2 = (Math.abs((rgb[i2_down] & 0xFF) - p));
                if (p2 >= mPixelThreshold) {
                    fl += 1;
                }

                //more than 3 of the 5 changed, check the outer rings
                if ((fl > 3)) {

                    //the outer rings are counted on their own
                    fl = 0;

                    // Reached only when at least 4 of the 5 close points changed. Each ring is the
                    // square of half-side d around the centre, for d = 10, 8, 6 and 4: left,
                    // right, up, down and four corners, 32 points in all.
                    i10_left = i - 10;
                    p = mPrevious[i10_left] & 0xFF;
                    p2 = (Math.abs((rgb[i10_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i10_right = i + 10;
                    p = mPrevious[i10_right] & 0xFF;
                    p2 = (Math.abs((rgb[i10_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i10_up = i - width10;
                    p = mPrevious[i10_up] & 0xFF;
                    p2 = (Math.abs((rgb[i10_up] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i10_down = i + width10;
                    p = mPrevious[i10_down] & 0xFF;
                    p2 = (Math.abs((rgb[i10_down] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    // Corners combine a row offset and a column offset; i - width10 + 10 is 10
                    // rows up and 10 pixels right.
                    i10_up_right = i - width10 + 10;
                    p = mPrevious[i10_up_right] & 0xFF;
                    p2 = (Math.abs((rgb[i10_up_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i10_down_left = i + width10 - 10;
                    p = mPrevious[i10_down_left] & 0xFF;
                    p2 = (Math.abs((rgb[i10_down_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i10_up_left = i - width10 - 10;
                    p = mPrevious[i10_up_left] & 0xFF;
                    p2 = (Math.abs((rgb[i10_up_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i10_down_right = i + width10 + 10;
                    p = mPrevious[i10_down_right] & 0xFF;
                    p2 = (Math.abs((rgb[i10_down_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_left = i - 8;
                    p = mPrevious[i8_left] & 0xFF;
                    p2 = (Math.abs((rgb[i8_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_right = i + 8;
                    p = mPrevious[i8_right] & 0xFF;
                    p2 = (Math.abs((rgb[i8_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_up = i - width8;
                    p = mPrevious[i8_up] & 0xFF;
                    p2 = (Math.abs((rgb[i8_up] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_down = i + width8;
                    p = mPrevious[i8_down] & 0xFF;
                    p2 = (Math.abs((rgb[i8_down] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_up_right = i - width8 + 8;
                    p = mPrevious[i8_up_right] & 0xFF;
                    p2 = (Math.abs((rgb[i8_up_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_down_left = i + width8 - 8;
                    p = mPrevious[i8_down_left] & 0xFF;
                    p2 = (Math.abs((rgb[i8_down_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_up_left = i - width8 - 8;
                    p = mPrevious[i8_up_left] & 0xFF;
                    p2 = (Math.abs((rgb[i8_up_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i8_down_right = i + width8 + 8;
                    p = mPrevious[i8_down_right] & 0xFF;
                    p2 = (Math.abs((rgb[i8_down_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_left = i - 6;
                    p = mPrevious[i6_left] & 0xFF;
                    p2 = (Math.abs((rgb[i6_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_right = i + 6;
                    p = mPrevious[i6_right] & 0xFF;
                    p2 = (Math.abs((rgb[i6_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_up = i - width6;
                    p = mPrevious[i6_up] & 0xFF;
                    p2 = (Math.abs((rgb[i6_up] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_down = i + width6;
                    p = mPrevious[i6_down] & 0xFF;
                    p2 = (Math.abs((rgb[i6_down] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_up_right = i - width6 + 6;
                    p = mPrevious[i6_up_right] & 0xFF;
                    p2 = (Math.abs((rgb[i6_up_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_down_left = i + width6 - 6;
                    p = mPrevious[i6_down_left] & 0xFF;
                    p2 = (Math.abs((rgb[i6_down_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_up_left = i - width6 - 6;
                    p = mPrevious[i6_up_left] & 0xFF;
                    p2 = (Math.abs((rgb[i6_up_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i6_down_right = i + width6 + 6;
                    p = mPrevious[i6_down_right] & 0xFF;
                    p2 = (Math.abs((rgb[i6_down_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_left = i - 4;
                    p = mPrevious[i4_left] & 0xFF;
                    p2 = (Math.abs((rgb[i4_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_right = i + 4;
                    p = mPrevious[i4_right] & 0xFF;
                    p2 = (Math.abs((rgb[i4_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_up = i - width4;
                    p = mPrevious[i4_up] & 0xFF;
                    p2 = (Math.abs((rgb[i4_up] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_down = i + width4;
                    p = mPrevious[i4_down] & 0xFF;
                    p2 = (Math.abs((rgb[i4_down] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_up_right = i - width4 + 4;
                    p = mPrevious[i4_up_right] & 0xFF;
                    p2 = (Math.abs((rgb[i4_up_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_down_left = i + width4 - 4;
                    p = mPrevious[i4_down_left] & 0xFF;
                    p2 = (Math.abs((rgb[i4_down_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_up_left = i - width4 - 4;
                    p = mPrevious[i4_up_left] & 0xFF;
                    p2 = (Math.abs((rgb[i4_up_left] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    i4_down_right = i + width4 + 4;
                    p = mPrevious[i4_down_right] & 0xFF;
                    p2 = (Math.abs((rgb[i4_down_right] & 0xFF) - p));
                    if (p2 >= mPixelThreshold) {
                        fl += 1;
                    }

                    //if more results than x than flag as changed
                    if (fl > 31) {

                        // Reached only when all 32 ring points changed as well, so a sample counts
                        // only if every tested point in the 21-pixel square around it changed.
                        ++changes;

                        //make the changed pixels red
                        if (this.isMotionOnPreview) {

                            // -65536 is 0xFFFF0000, opaque red in ARGB; overlay entries that are
                            // not marked stay 0.
                            this.original[i] = -65536;

                            // Marked points: the centre, all eight points of the 10, 8 and 6
                            // rings, the four axial points of the 4 ring and the four close
                            // neighbours, 33 in all.
                            this.original[i10_right] = -65536;
                            this.original[i10_left] = -65536;
                            this.original[i10_up] = -65536;
                            this.original[i10_down] = -65536;
                            this.original[i10_up_right] = -65536;
                            this.original[i10_down_left] = -65536;
                            this.original[i10_up_left] = -65536;
                            this.original[i10_down_right] = -65536;

                            this.original[i8_right] = -65536;
                            this.original[i8_left] = -65536;
                            this.original[i8_up] = -65536;
                            this.original[i8_down] = -65536;
                            this.original[i8_up_right] = -65536;
                            this.original[i8_down_left] = -65536;
                            this.original[i8_up_left] = -65536;
                            this.original[i8_down_right] = -65536;

                            this.original[i6_right] = -65536;
                            this.original[i6_left] = -65536;
                            this.original[i6_up] = -65536;
                            this.original[i6_down] = -65536;
                            this.original[i6_up_right] = -65536;
                            this.original[i6_down_left] = -65536;
                            this.original[i6_up_left] = -65536;
                            this.original[i6_down_right] = -65536;

                            this.original[i4_right] = -65536;
                            this.original[i4_left] = -65536;
                            this.original[i4_up] = -65536;
                            this.original[i4_down] = -65536;

                            this.original[i2_right] = -65536;
                            this.original[i2_left] = -65536;
                            this.original[i2_up] = -65536;
                            this.original[i2_down] = -65536;

                        }

                        //make the changed pixels red
                        if (this.saveMotionBMP) {

                            // The same 33 points are painted over the copy of the current frame
                            // taken in detect.
                            this.originalColor[i] = -65536;

                            this.originalColor[i10_right] = -65536;
                            this.originalColor[i10_left] = -65536;
                            this.originalColor[i10_up] = -65536;
                            this.originalColor[i10_down] = -65536;
                            this.originalColor[i10_up_right] = -65536;
                            this.originalColor[i10_down_left] = -65536;
                            this.originalColor[i10_up_left] = -65536;
                            this.originalColor[i10_down_right] = -65536;

                            this.originalColor[i8_right] = -65536;
                            this.originalColor[i8_left] = -65536;
                            this.originalColor[i8_up] = -65536;
                            this.originalColor[i8_down] = -65536;
                            this.originalColor[i8_up_right] = -65536;
                            this.originalColor[i8_down_left] = -65536;
                            this.originalColor[i8_up_left] = -65536;
                            this.originalColor[i8_down_right] = -65536;

                            this.originalColor[i6_right] = -65536;
                            this.originalColor[i6_left] = -65536;
                            this.originalColor[i6_up] = -65536;
                            this.originalColor[i6_down] = -65536;
                            this.originalColor[i6_up_right] = -65536;
                            this.originalColor[i6_down_left] = -65536;
                            this.originalColor[i6_up_left] = -65536;
                            this.originalColor[i6_down_right] = -65536;

                            this.originalColor[i4_right] = -65536;
                            this.originalColor[i4_left] = -65536;
                            this.originalColor[i4_up] = -65536;
                            this.originalColor[i4_down] = -65536;

                            this.originalColor[i2_right] = -65536;
                            this.originalColor[i2_left] = -65536;
                            this.originalColor[i2_up] = -65536;
                            this.originalColor[i2_down] = -65536;

                        }
                    }
                }

                //blend the current values into the previous array.
                //the previous gets 60% same and 40 of the value of the current
                p1 = mPrevious[i] & 0xFF;
                p2 = c;
                // Integer division rounds down: previous 100 and current 200 give (600 + 800) / 10
                // = 140. The result stays in 0 to 255, so the mask keeps it unchanged.
                a2 = ((p1 * 6 + p2 * 4) / 10);
                a2 = (a2 & 0xFF);

                b2 = mPrevious[i2_right] & 0xFF;
                c2 = rgb[i2_right] & 0xFF;
                // The four neighbours 2 pixels away are blended on the low byte as well.
                b2 = ((b2 * 6 + c2 * 4) / 10);
                // Stored as a plain 0 to 255 value. Every read masks with 0xFF, so dropping the
                // upper bytes changes no comparison.
                mPrevious[i2_right] = b2;


                b2 = mPrevious[i2_left] & 0xFF;
                c2 = rgb[i2_left] & 0xFF;
                b2 = ((b2 * 6 + c2 * 4) / 10);
                mPrevious[i2_left] = b2;

                b2 = mPrevious[i2_down] & 0xFF;
                c2 = rgb[i2_down] & 0xFF;
                b2 = ((b2 * 6 + c2 * 4) / 10);
                mPrevious[i2_down] = b2;


                b2 = mPrevious[i2_up] & 0xFF;
                c2 = rgb[i2_up] & 0xFF;
                b2 = ((b2 * 6 + c2 * 4) / 10);
                mPrevious[i2_up] = b2;


                // Only centres and their distance-2 neighbours are blended. Ring pixels at
                // distance 4 to 10 keep the values copied at the last reset, so they are always
                // compared against that older frame.
                mPrevious[i] = (a2); // lowpass filter

                // Moving i by skip keeps it in step with x; the next row recomputes it from y.
                i = i + skip;
            }
        }

        //motion is detected when the changes exceed the threshold
        //but cover less than half of the sampled points

        boolean a = changes > mThreshold && changes < (loopedPixelAmount / 2);

        // The count shown is never below 1; a still frame is no motion even with a threshold of 0.
        if (changes <= 0) {
            changes = 1;
        }

        // Written after the floor above, so a still frame with threshold 15 shows "1 / 15".
        TextToDisplay = String.format("%d / %d", changes, mThreshold);

        // With threshold 15 and 660 samples, 20 changes gives true since 20 > 15 and 20 < 330,
        // while 400 changes gives false because they cover at least half of the samples.
        return a;



    }
}
