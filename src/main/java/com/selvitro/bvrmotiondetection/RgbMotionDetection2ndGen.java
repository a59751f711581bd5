package com.selvitro.bvrmotiondetection;

import android.graphics.Color;

/**
 * This detector compares luma values against a running baseline. A sampled pixel counts as changed
 * only when it and its four direct neighbours all differ by at least mPixelThreshold.
 */
public final class RgbMotionDetection2ndGen implements IMotionDetection {
    public int mThreshold;

    public boolean isMotionOnPreview = false;
    public boolean saveMotionBMP = false;
    public int totDifferentPixels = 0;
    public int mPixelThreshold = 18;
    public String TextToDisplay = "";
    public int[] mPrevious = null;
    public int mPreviousWidth = 0, mPreviousHeight = 0;
    public int[] original = null;
    public int[] originalColor = null;
    public boolean IsResetWasSet = false;

    public RgbMotionDetection2ndGen(int threshold, int pixelThreshold, boolean motionOnPreview, boolean saveMotionBMPp) {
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

    // set the threshold
    @Override
    public void SetThreshold(int nThreshold) {
        mThreshold = nThreshold;
    }

    /**
     * Do detection
     *
     * @param width : received resized width
     * @param height : received resized height
     * @param rgb: picture data as an int[] object of Gray values
     * @return true if there is a motion, else false
     */
    @Override
    public boolean detect(int width, int height, int[] rgb) {

        //Rebuild baseline if something has happened
        if (IsResetWasSet) {
            mPrevious = null;
            IsResetWasSet = false;
        }

        //If no previous picture available set current
        if (mPrevious == null) {
            // The first frame after creation or a reset only becomes the baseline and never
            // reports motion. The clone keeps later changes to the caller's array out of the
            // baseline.
            mPrevious = rgb.clone();
            mPreviousWidth = width;
            mPreviousHeight = height;
            IsResetWasSet = false;
            return false;
        }

        boolean detected = false;
        if (isMotionOnPreview) {
            // The overlay starts fully transparent, so only the marked neighbour pixels show as
            // red on the preview.
            original = new int[rgb.length];
            for (int h = 0; h < original.length; ++h)
                original[h] = Color.TRANSPARENT;
        }
        if (saveMotionBMP) {
            // This copy holds grey values with red written into it. It is a marked copy of the
            // current frame, not a colour image.
            originalColor = rgb.clone();
        }

        // Report motion if the frame size changed
        if (mPrevious != null) {
            // When the frame size changes, the method reports motion but does not replace the
            // baseline. Every later frame of the new size also reports motion until
            // IsSetMovement() is called.
            if (rgb.length != mPrevious.length || mPreviousWidth != width || mPreviousHeight != height) {
                detected = true;
            } else {
                totDifferentPixels = 0;
                // sample every second pixel of every second row, skipping the border
                for (int x = 1, j = 1 + width; x < height - 1; x += 2, j = x * width + 1) {
                    for (int y = 1; y < width - 1; y += 2, j += 2) {
                        int pixel = rgb[j] & 0xFF;
                        int previous = mPrevious[j] & 0xFF;
                        // check if the luminance changed sufficiently
                        int difLuma = pixel - previous;
                        if (Math.abs(difLuma) >= mPixelThreshold) {
                            // Requiring all four neighbours to change as well filters out noise
                            // from single pixels.
                            if ( (Math.abs((rgb[j - 1] & 0xFF) - (mPrevious[j - 1] & 0xFF)) >= mPixelThreshold) && (Math.abs((rgb[j + 1] & 0xFF) - (mPrevious[j + 1] & 0xFF)) >= mPixelThreshold) && (Math.abs((rgb[j - width] & 0xFF) - (mPrevious[j - width] & 0xFF)) >= mPixelThreshold) && (Math.abs((rgb[j + width] & 0xFF) - (mPrevious[j + width] & 0xFF)) >= mPixelThreshold) ) { // test if the four neighbours changed too ( -1, +1, -width, +width)
                                ++totDifferentPixels;
                                if (isMotionOnPreview) {
                                    original[j +1] = Color.RED;
                                    original[j - 1] = Color.RED;
                                    original[j + width ] = Color.RED;
                                    original[j - width] = Color.RED;
                                }
                                if (saveMotionBMP) {
                                    originalColor[j +1] = Color.RED;
                                    originalColor[j - 1] = Color.RED;
                                    originalColor[j + width ] = Color.RED;
                                    originalColor[j - width] = Color.RED;
                                }
                            }
                        }
                        //do a rolling weighted average - 80% previous, 20% new image
                        mPrevious[j] = (previous * 8 + pixel * 2) / 10;
                        // the four neighbours' baseline follows the scene too; a neighbour that two
                        // samples share moves twice
                        mPrevious[j - 1] = ((mPrevious[j - 1] & 0xFF) * 8 + (rgb[j - 1] & 0xFF) * 2) / 10;
                        mPrevious[j + 1] = ((mPrevious[j + 1] & 0xFF) * 8 + (rgb[j + 1] & 0xFF) * 2) / 10;
                        mPrevious[j - width] = ((mPrevious[j - width] & 0xFF) * 8 + (rgb[j - width] & 0xFF) * 2) / 10;
                        mPrevious[j + width] = ((mPrevious[j + width] & 0xFF) * 8 + (rgb[j + width] & 0xFF) * 2) / 10;
                    }
                }
                // Motion needs a count strictly greater than the threshold; a count equal to it is
                // not enough.
                detected = (totDifferentPixels > mThreshold);
                // The count is raised to at least 1, so the display never shows 0.
                if (totDifferentPixels <= 0) totDifferentPixels = 1;
                TextToDisplay = String.format("%d / %d", totDifferentPixels, mThreshold);
            }
        }
        return detected;
    }
}
