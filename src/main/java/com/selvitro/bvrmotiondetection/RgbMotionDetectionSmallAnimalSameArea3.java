/*
 * Flags motion by comparing each camera frame with a stored baseline frame, using only the lowest
 * byte of every int pixel. detect keeps its state between calls. The first call, or the first
 * after IsSetMovement, only copies the frame into mPrevious and returns false. Later calls sample
 * a grid of centre pixels 9 apart; a centre whose change reaches mPixelThreshold has twelve
 * neighbours checked, and it is a hit when at least six of them changed too. Motion is reported
 * when the hit count is above mThreshold and below half the sampled points; hits can be painted
 * red into original and originalColor.
 */
package com.selvitro.bvrmotiondetection;

public final class RgbMotionDetectionSmallAnimalSameArea3 implements IMotionDetection {

    /**
     * Minimum absolute difference in the lowest byte for one sample to count as changed; stays 35
     * unless the constructor gets a positive value.
     */
    public int mPixelThreshold = 35;
    /**
     * Number of hit grid points that must be exceeded; the constructor and SetThreshold always
     * overwrite the default with the argument divided by 100.
     */
    public int mThreshold = 1000;
    /**
     * Baseline frame: a full copy at reset, after which only the sampled centre positions are
     * moved by a running blend.
     */
    public int[] mPrevious = null;
    /**
     * Baseline dimensions, checked on every call so that the grid indices match the stored array.
     */
    public int mPreviousWidth = 0;
    public int mPreviousHeight = 0;
    /**
     * Last result as "hits / mThreshold", rebuilt at the end of every full comparison.
     */
    public String TextToDisplay = "";
    /**
     * Offsets of two and four whole rows in the flat array, recomputed per call from the current
     * width.
     */
    public int width2 = 0;
    public int width4 = 0;
    /**
     * When true, the next detect call takes a new baseline instead of comparing.
     */
    public boolean IsResetWasSet = false;
    public boolean isMotionOnPreview = false;
    public boolean saveMotionBMP = false;
    public int[] original = null;
    public int[] originalColor = null;

    /**
     * Integer division scales the threshold: 2500 gives 25 and 150 gives 1, while anything under
     * 100 gives 0, so a single hit then passes the lower bound.
     */
    public RgbMotionDetectionSmallAnimalSameArea3(int threshold, int threshold_pixelRGB, boolean isMotionOnPreview, boolean saveMotionBMP) {
        super();
        mThreshold = threshold / 100;
        this.isMotionOnPreview = isMotionOnPreview;
        this.saveMotionBMP = saveMotionBMP;
        if (threshold_pixelRGB > 0)
            mPixelThreshold = threshold_pixelRGB;
    }

    /**
     * Asks for a new baseline; the next detect call copies its frame and returns false.
     */
    public void IsSetMovement() {
        this.IsResetWasSet = true;
    }

    /**
     * Same scaling as the constructor, so 3000 becomes 30.
     */
    public void SetThreshold(int threshold) {
        mThreshold = threshold / 100;
    }

    public boolean detect(final int mPreviewWidth, final int mPreviewHeight, final int[] rgb) {

        // No comparison is possible without a baseline, so the frame is stored whole, the reset
        // flag is cleared and no motion is reported.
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
            // A new zero-filled overlay for each frame, so it holds only the marks from this call.
            original = new int[rgb.length];
            for (int i = 0; i < original.length; ++i) {
                original[i] = 0;
            }
        }
        // if you need to get original bitmap, get it as pixels.
        if (saveMotionBMP) {
            // Reallocated only when the frame length changes; the copy receives the same red marks
            // as the overlay.
            if (originalColor == null || originalColor.length != rgb.length)
                originalColor = new int[rgb.length];
            System.arraycopy(rgb, 0, originalColor, 0, rgb.length);
        }

        // Neighbour rows are reached by adding or subtracting these from the centre's index.
        width4 = mPreviewWidth * 4;
        width2 = mPreviewWidth * 2;


        int pixel = 0;
        int threshold = mPixelThreshold;
        int sum = 0;

        int totalChecks = 0;
        int totalSimilarities = 0;

        if (mPrevious != null) {
            // A frame of another size reports motion without touching the baseline, so each later
            // frame of that size does the same until a reset.
            if (rgb.length != mPrevious.length
                    || mPreviousWidth != mPreviewWidth
                    || mPreviousHeight != mPreviewHeight)
                return true;

            // Starting at 4 and stopping below size minus 4 keeps every ±4 neighbour inside the
            // array; a 640×480 frame gives 53 rows × 71 columns = 3763 checks.
            for (int y = 4; y < mPreviewHeight - 4; y += 9) {
                for (int x = 4, w = mPreviewWidth; x < w - 4; x += 9) {
                    ++totalChecks;
                    sum = 0;
                    pixel = y * mPreviewWidth + x;

                    // Only bits 0–7 take part, and both values are masked, so any higher bytes
                    // never affect the difference.
                    int currentPixel = rgb[pixel] & 0x000000ff;

                    int originalPixel = mPrevious[pixel] & 0x000000ff;
                    int pixelSubtract = currentPixel - originalPixel;
                    // neighbours are only compared when the centre pixel itself changed
                    if (Math.abs(pixelSubtract) >= threshold) {

                        //check check left
                        pixel = y * mPreviewWidth + x - 4;
                        // The twelve neighbours are the eight points at distance 4 (four on the
                        // axes, four diagonal) and the four on the axes at distance 2; each adds
                        // one to sum when its own change reaches the threshold.
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check check right
                        pixel = y * mPreviewWidth + x + 4;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check top
                        pixel = (y * mPreviewWidth) - width4 + x;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check bottom
                        pixel = (y * mPreviewWidth) + width4 + x;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check check top right
                        pixel = (y * mPreviewWidth) - width4 + x + 4;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check check bottom left
                        pixel = (y * mPreviewWidth) + width4 + x - 4;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check check top left
                        pixel = (y * mPreviewWidth) - width4 + x - 4;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check check bottom right
                        pixel = (y * mPreviewWidth) + width4 + x + 4;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        // check separated by 2
                        //check check left
                        pixel = y * mPreviewWidth + x - 2;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check check right
                        pixel = y * mPreviewWidth + x + 2;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;

                        //check top
                        pixel = (y * mPreviewWidth) - width2 + x;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;


                        //check bottom
                        pixel = (y * mPreviewWidth) + width2 + x;
                        originalPixel = mPrevious[pixel] & 0x000000ff;
                        pixelSubtract = (rgb[pixel] & 0x000000ff) - originalPixel;
                        if (Math.abs(pixelSubtract) >= threshold)
                            sum += 1;

                        // Needs at least 6 of the 12 neighbours; the centre's own change is not
                        // part of sum.
                        if (sum > 5) {
                            totalSimilarities += 1;

                            // Nine points are marked: the centre and the axial points at ±4 and
                            // ±2; the diagonal points are checked but not painted.
                            if (isMotionOnPreview) {
                                pixel = y * mPreviewWidth + x;
                                original[pixel] = 0xffff0000;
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
                            if (saveMotionBMP) {
                                pixel = y * mPreviewWidth + x;
                                originalColor[pixel] = 0xffff0000;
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
                    // Runs for every sampled centre, hit or not, moving the stored value 20%
                    // toward the current one: 100 then 200 gives (800 + 400) / 10 = 120.
                    mPrevious[y * mPreviewWidth + x] = (8 * (mPrevious[y * mPreviewWidth + x] & 0x000000ff)
                            + 2 * currentPixel) / 10;
                } // end width
            } // end height
        }

        boolean isExists = false;
        // A window, not just a floor: with mThreshold 25 on 640×480, motion needs between 26 and
        // 1880 hits.
        if ((totalSimilarities > mThreshold)
                && (totalSimilarities < (totalChecks / 2))) {
            isExists = true;
        }
        // Clamped to at least 1 after the test, so the display never shows 0.
        if (totalSimilarities <= 0)
            totalSimilarities = 1;
        // For example "12 / 25"; a count of 0 is shown as 1 because of the clamp above.
        TextToDisplay = String.format("%d / %d", totalSimilarities, mThreshold);
        return isExists;
    } // end detect


} // end class
