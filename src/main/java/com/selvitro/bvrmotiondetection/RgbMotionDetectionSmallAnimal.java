package com.selvitro.bvrmotiondetection;

// motion detection for small animals: samples every 5th pixel and checks a cross of neighbours around it
public final class RgbMotionDetectionSmallAnimal implements IMotionDetection {
    /**
     * Allocated fresh on each detect call once a reference exists. It has the same length as data;
     * unmarked entries are 0.
     */
    public int[] original = null;			// overlay marking the changed pixels for the preview
    public boolean isMotionOnPreview=false; // mark the changed pixels in original[]
    public boolean saveMotionBMP = false; // keep a copy of the frame with the changed pixels marked

    public String TextToDisplay = "";		// text showing the changed sample count against the threshold

    public int mPixelThreshold = 18; 		// minimum difference for a pixel to count as changed from the reference
    /**
     * Stored as the caller's value divided by 15 (integer division), so a caller value of 1000
     * becomes 66.
     */
    public int mThreshold = 1000; 			// number of changed sample points needed to report motion

    /**
     * Replaced with a full copy of each frame at the end of detect, so every frame is compared
     * only with the one before it.
     */
    public int[] mPrevious = null;			// reference image to compare the new one to
    public int mPreviousWidth = 0;			// the width of the reference image
    public int mPreviousHeight = 0;		// the height of the reference image

    public int[] originalColor = null;		// copy of the current frame with the changed pixels marked
    /**
     * Checked before anything else in detect. The next frame becomes the reference and no motion
     * is reported.
     */
    public boolean IsResetWasSet = false;	// used to reset the reference image if IsSetMovement() was set

    /**
     * Values from 1 to 14 give mThreshold 0. Then one changed sample reports motion.
     */
    public RgbMotionDetectionSmallAnimal(int mThreshold, int pixThreshold, boolean isMotionOnPreview, boolean saveMotionBMP) {
        this.mThreshold = mThreshold/15;			// set motion threshold
        this.isMotionOnPreview = isMotionOnPreview;	// draw the Analyze data on image
        this.saveMotionBMP = saveMotionBMP;			// keep a marked copy of the frame

        // Zero or negative values keep the default of 18.
        if(pixThreshold >0)
        {
            mPixelThreshold = pixThreshold; 			// the pixels threshold to detect motion - default is 18
        }
    }

    @Override
    public void IsSetMovement() {
        IsResetWasSet = true;
    }

    @Override
    public void SetThreshold(int threshold) {
        // Uses the same division by 15 as the constructor, so both paths give the same scale.
        this.mThreshold = threshold/15;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean detect(final int w, final int h, final int[] data) {
        // a reset was requested through IsSetMovement()
        if(IsResetWasSet)
        {
            // take this frame as the new reference, no motion to be detected
            IsResetWasSet = false;
            // A copy is kept so the caller can reuse its buffer without changing the reference.
            this.mPrevious = data.clone();
            this.mPreviousWidth = w;
            this.mPreviousHeight = h;
            return false;
        }

        boolean result = false;

        // On the very first frame nothing is compared. The frame is only stored as the reference
        // at the end of the method.
        if (mPrevious != null) {

            if(isMotionOnPreview)
            {
                final int area = data.length;
                original = new int[area];

                for (int i = 0; i < original.length; i++) {
                    original[i] = 0x00000000;
                }
            }

            // save the original bitmap for saving
            if(saveMotionBMP)
            {
                // Cloned before marking, so the red marks never reach data or the reference.
                originalColor = data.clone();
            }

            if (mPrevious != null) {
                // Check if the size of the image has changed
                if (data.length != mPrevious.length) {
                    // a size change is reported as motion
                    result = true;
                } else {
                    // Equal length with a different width and height (for example 640x480 against
                    // 480x640) still counts as a size change. Otherwise the row offsets would
                    // point at the wrong pixels.
                    if (mPreviousWidth != w || mPreviousHeight != h) {
                        // a size change is reported as motion
                        result = true;
                    } else {
                        // sample every 5th pixel from (2,2) to (w-2,h-2)
                        // a sample counts as changed if its lowest byte and the pixels 2 apart
                        // to the left, right, top and bottom all differ from the reference
                        int Xgap = 2;
                        int Ygap = 2;
                        int counter = 0;
                        int previousPixel, currentPixel, diffBlack;
                        // Two rows, so top and bottom are the pixels 2 above and 2 below the
                        // sample.
                        int pixel_offset = w * Ygap;

                        int idx, left, right, top, bottom;

                        // run over image (-2 pixel on all sides as we check vertical and horizontal dots)
                        for (int y = Ygap; y < h-Ygap; y+=5) {
                            idx = (y * w) + Xgap;

                            for (int x = Xgap; x < w-Xgap; x+=5) {
                                // Only the lowest 8 bits of each packed int are compared; the
                                // other channels are ignored.
                                currentPixel = 0xFF & (data[idx]); // lowest (blue) byte

                                // left right top bottom pixels
                                left = idx-Xgap;
                                right = idx+Xgap;
                                top = idx-pixel_offset;
                                bottom = idx+pixel_offset;

                                // check blue pixel diff
                                previousPixel = 0xFF & (mPrevious[idx]);
                                // Both sides are masked to 0..255, so the difference is also in
                                // 0..255.
                                diffBlack = Math.abs(currentPixel - previousPixel);

                                // check for blue differences
                                if (diffBlack >= mPixelThreshold) {
                                    // check the left pixel
                                    diffBlack = Math.abs((data[left] & 0xff) - (mPrevious[left] & 0xff));

                                    if (diffBlack >= mPixelThreshold) {
                                        // check the right pixel
                                        diffBlack = Math.abs((data[right] & 0xff) - (mPrevious[right] & 0xff));

                                        if (diffBlack >= mPixelThreshold) {
                                            diffBlack = Math.abs((data[top] & 0xff) - (mPrevious[top] & 0xff));

                                            if (diffBlack >= mPixelThreshold) {
                                                diffBlack = Math.abs((data[bottom] & 0xff) - (mPrevious[bottom] & 0xff));

                                                if (diffBlack >= mPixelThreshold) {
                                                    ++counter;

                                                    // mark all the tested pixels
                                                    if(isMotionOnPreview)
                                                    {
                                                        // Opaque red in ARGB packing.
                                                        original[idx] = 0xFFFF0000;
                                                        original[left] = 0xFFFF0000;
                                                        original[right] = 0xFFFF0000;
                                                        original[top] = 0xFFFF0000;
                                                        original[bottom] = 0xFFFF0000;
                                                    }

                                                    // Marks go into the cloned frame, never into data.
                                                    if(saveMotionBMP)
                                                    {
                                                        originalColor[idx] = 0xFFFF0000;
                                                        originalColor[left] = 0xFFFF0000;
                                                        originalColor[right] = 0xFFFF0000;
                                                        originalColor[top] = 0xFFFF0000;
                                                        originalColor[bottom] = 0xFFFF0000;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // move to the next sample in the row
                                idx+=5;
                            }
                        }

                        // Strictly greater: with mThreshold 66, exactly 66 changed samples is not
                        // motion.
                        result = (counter > mThreshold);
                        // never report less than 1
                        counter = Math.max(1, counter);

                        TextToDisplay = String.format("%d / %d",
                                counter, mThreshold);

                    }
                }
            }
        }

        // save current frame as reference data
        mPrevious = data.clone();
        mPreviousWidth = w;
        mPreviousHeight = h;

        return result;
    }
}
