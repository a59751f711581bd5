package com.selvitro.bvrmotiondetection;

// motion detection for small animals: samples every 5th pixel against a slowly updated reference image
public final class RgbMotionDetectionSmallAnimalSameArea2 implements IMotionDetection {
    /**
     * Allocated fresh on each detect call once a reference exists. It has the same length as data;
     * unmarked entries are 0.
     */
    public int[] original = null;			// overlay marking the changed pixels for the preview
    public boolean isMotionOnPreview = false; // mark the changed pixels in original[]
    public boolean saveMotionBMP = false; // keep a copy of the frame with the changed pixels marked

    public String TextToDisplay = "";      // text showing the changed sample count against the threshold

    public int mPixelThreshold = 18;        // minimum difference for a pixel to count as changed from the reference
    /**
     * Stored as the caller's value divided by 30 (integer division), so a caller value of 1000
     * becomes 33.
     */
    public int mThreshold = 1000;            // number of changed sample points needed to report motion

    /**
     * Kept across frames. Only the sampled pixels are blended into it; the neighbour pixels keep
     * their values from when the reference was taken.
     */
    public int[] mPrevious = null;            // reference image to compare the new one to
    public int mPreviousWidth = 0;            // the width of the reference image
    public int mPreviousHeight = 0;        // the height of the reference image

    public int[] originalColor = null;        // copy of the current frame with the changed pixels marked
    /**
     * Checked before anything else in detect. The next frame becomes the reference and no motion
     * is reported.
     */
    public boolean IsResetWasSet = false;    // used to reset the reference image if IsSetMovement() was set

    public RgbMotionDetectionSmallAnimalSameArea2(int mThreshold, int pixThreshold, boolean isMotionOnPreview, boolean saveMotionBMP) {
        // Values from 1 to 29 give mThreshold 0. Then any frame that reaches the sample loop
        // reports motion.
        this.mThreshold = mThreshold / 30;            // set motion threshold
        this.isMotionOnPreview = isMotionOnPreview;    // draw the Analyze data on image
        this.isMotionOnPreview = isMotionOnPreview;    // draw the Analyze data on image
        this.saveMotionBMP = saveMotionBMP;            // keep a marked copy of the frame

        // Zero or negative values keep the default of 18.
        if (pixThreshold > 0) {
            mPixelThreshold = pixThreshold;            // the pixels threshold to detect motion - default is 18
        }
    }

    @Override
    public void IsSetMovement() {
        IsResetWasSet = true;
    }

    @Override
    public void SetThreshold(int threshold) {
        // Uses the same division by 30 as the constructor.
        this.mThreshold = threshold / 30;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean detect(final int w, final int h, final int[] data) {
        // a reset was requested through IsSetMovement()
        if (IsResetWasSet) {
            // take this frame as the new reference, no motion to be detected
            IsResetWasSet = false;
            // A copy is kept because mPrevious is written to during detect and must not alias the
            // caller's buffer.
            this.mPrevious = data.clone();
            this.mPreviousWidth = w;
            this.mPreviousHeight = h;
            return false;
        }

        boolean result = false;

        // The first frame only becomes the reference (see the else branch), and no motion is
        // reported for it.
        if (mPrevious != null) {

            if (isMotionOnPreview) {
                final int area = data.length;
                original = new int[area];

                for (int i = 0; i < original.length; i++) {
                    original[i] = 0x00000000;
                }
            }

            // save the original bitmap for saving
            if (saveMotionBMP) {
                // Cloned before marking, so the red marks never reach data or the reference.
                originalColor = data.clone();
            }

            if (mPrevious != null) {
                // Check if the size of the image has changed
                if (data.length != mPrevious.length) {
                    // a size change is reported as motion
                    result = true;
                } else {
                    // Equal length with a different width and height still counts as a size
                    // change. When a size change is found the reference is not replaced, so later
                    // frames of the new size keep reporting motion.
                    if (mPreviousWidth != w || mPreviousHeight != h) {
                        // a size change is reported as motion
                        result = true;
                    } else {
                        // sample every 5th pixel from (2,2) to (w-2,h-2)
                        // a sample counts as changed if it and these 8 neighbours all differ from the reference:
                        //
                        //               x+0,y-2
                        //               x+0,y-1
                        //   x-2,y+0  x-1,y+0  x+1,y+0  x+2,y+0
                        //               x+0,y+1
                        //               x+0,y+2
                        //
                        // the reference keeps a weighted average of the sampled pixels (80% old, 20% new)
                        int x;            // column, keeps 2 pixels from the left/right edge for the neighbours
                        int y;            // row, keeps 2 pixels from the top/bottom edge for the neighbours
                        // Counts changed samples for this frame only; it starts at 0 on every
                        // call.
                        int counter = 0;

                        int currentPixel, prevPixel, diffBlue;
                        // One row. top2 and bottom2 use two rows, and the 2-pixel margin keeps
                        // them in bounds.
                        int pixel_offset = w;            // one row
                        int idx, left2, left1, right2, right1, top2, top1, bottom2, bottom1;

                        // run over image (-2 pixel on all sides as we check vertical and horizontal dots)
                        for (y = 2; y < h - 2; y += 5) {
                            idx = (y * w) + 2;

                            for (x = 2; x < w - 2; x += 5) {
                                currentPixel = 0xFF & (data[idx]); // lowest (blue) byte
                                // Read before the blend below overwrites this entry, so the
                                // comparison uses the reference as it was before this frame.
                                prevPixel = 0xFF & (mPrevious[idx]); // lowest (blue) byte

                                // check blue pixel diff
                                diffBlue = Math.abs(currentPixel - prevPixel);

                                // check for blue differences
                                if (diffBlue >= mPixelThreshold) {
                                    // get left pixels
                                    left2 = idx - 2;
                                    left1 = idx - 1;

                                    // get right pixels
                                    right2 = idx + 2;
                                    right1 = idx + 1;

                                    // get top pixels
                                    top2 = idx - (2 * pixel_offset);
                                    top1 = idx - pixel_offset;

                                    // get down pixels
                                    bottom2 = idx + (2 * pixel_offset);
                                    bottom1 = idx + pixel_offset;

                                    // check the left pixel
                                    diffBlue = Math.abs((data[left2] & 0xff) - (mPrevious[left2] & 0xff));

                                    if (diffBlue >= mPixelThreshold) {
                                        // check the right pixel
                                        diffBlue = Math.abs((data[right2] & 0xff) - (mPrevious[right2] & 0xff));

                                        if (diffBlue >= mPixelThreshold) {
                                            diffBlue = Math.abs((data[top2] & 0xff) - (mPrevious[top2] & 0xff));

                                            if (diffBlue >= mPixelThreshold) {
                                                diffBlue = Math.abs((data[bottom2] & 0xff) - (mPrevious[bottom2] & 0xff));

                                                if (diffBlue >= mPixelThreshold) {
                                                    diffBlue = Math.abs((data[left1] & 0xff) - (mPrevious[left1] & 0xff));

                                                    if (diffBlue >= mPixelThreshold) {
                                                        diffBlue = Math.abs((data[right1] & 0xff) - (mPrevious[right1] & 0xff));

                                                        if (diffBlue >= mPixelThreshold) {
                                                            diffBlue = Math.abs((data[top1] & 0xff) - (mPrevious[top1] & 0xff));

                                                            if (diffBlue >= mPixelThreshold) {
                                                                diffBlue = Math.abs((data[bottom1] & 0xff) - (mPrevious[bottom1] & 0xff));

                                                                if (diffBlue >= mPixelThreshold) {
                                                                    ++counter;

                                                                    // mark all the tested pixels
                                                                    if (isMotionOnPreview) {
                                                                        // Opaque red in ARGB packing.
                                                                        original[idx] = 0xFFFF0000;    // current original pixel

                                                                        original[left1] = 0xFFFF0000;    // pixel on left
                                                                        original[right1] = 0xFFFF0000;    // pixel on right
                                                                        original[top1] = 0xFFFF0000;    // pixel on top
                                                                        original[bottom1] = 0xFFFF0000;    // pixel on bottom

                                                                        original[left2] = 0xFFFF0000;    // pixel 2 left
                                                                        original[right2] = 0xFFFF0000;    // pixel 2 right
                                                                        original[top2] = 0xFFFF0000;    // pixel 2 top
                                                                        original[bottom2] = 0xFFFF0000;    // pixel 2 bottom
                                                                    }

                                                                    // Unlike the one-region variant, all 9 tested pixels
                                                                    // are marked in the saved copy as well.
                                                                    if (saveMotionBMP) {
                                                                        // mark all the tested pixels
                                                                        originalColor[idx] = 0xFFFF0000;    // current original pixel

                                                                        originalColor[left1] = 0xFFFF0000;    // pixel on left
                                                                        originalColor[right1] = 0xFFFF0000;    // pixel on right
                                                                        originalColor[top1] = 0xFFFF0000;    // pixel on top
                                                                        originalColor[bottom1] = 0xFFFF0000;    // pixel on bottom

                                                                        originalColor[left2] = 0xFFFF0000;    // pixel 2 left
                                                                        originalColor[right2] = 0xFFFF0000;    // pixel 2 right
                                                                        originalColor[top2] = 0xFFFF0000;    // pixel 2 top
                                                                        originalColor[bottom2] = 0xFFFF0000;// pixel 2 bottom
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // update the new pixel in the old list
                                mPrevious[idx] = ((currentPixel * 2) + (prevPixel * 8)) / 10;

                                // move to the next sample in the row
                                idx += 5;
                            }
                        }

                        // Strictly greater: with mThreshold 33, exactly 33 changed samples is not
                        // motion.
                        result = (counter > mThreshold);
                        // never report less than 1
                        counter = Math.max(1, counter);

                        TextToDisplay = String.format("%d / %d",
                                counter, mThreshold);

                    }
                }
            }
        } else // save current frame as reference data if previous is null
        {
            // Only this branch and the reset branch replace the whole reference.
            this.mPrevious = data.clone();
            this.mPreviousWidth = w;
            this.mPreviousHeight = h;
            IsResetWasSet = false;
        }

        return result;
    }
}
