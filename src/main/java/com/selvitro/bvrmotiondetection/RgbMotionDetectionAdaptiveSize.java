package com.selvitro.bvrmotiondetection;

import android.graphics.Color;

/**
 * Compares only the low byte of each packed pixel against a running background, on a sparse grid,
 * and counts a sample as moved only when enough of its neighbours also differ.
 */
public final class RgbMotionDetectionAdaptiveSize implements IMotionDetection {  // Standard size pixels, second powerful algorithm

    public boolean isMotionOnPreview = false;  // set to true if you like to create a black and transparent motion photo for graphic image. Meaning that you can see the motion on top of the photo.
    public boolean saveMotionBMP = false;      // set to true if you like to create graphic image regular colors, this array contains all regular colors that software sees

    /**
     * Bitmap representation of the original picture
     */
    public int[] originalColor = null;

    /**
     * Bitmap representation of the motion transparent picture
     */
    public int[] original = null;

    /**
     * Defines how much a pixel has to be different in order to be qualified as "changed" pixel.
     * A pixel consists of RGB values, each in the range 0-255.
     */
    public int mPixelThreshold = 18;

    /**
     * Defines how many "changed" pixels have to be within a picture in order to trigger the "motion"
     * event.
     */
    public int mThreshold = 1000;

    /**
     * Previous frame
     */
    public int[] mPrevious = null;
    public int mPreviousWidth = 0;
    public int mPreviousHeight = 0;
    public int mod2 = 2;
    public int mod4 = 4;

    public String TextToDisplay = "";
    public int width4 = 0;
    public int width2 = 0;
    public boolean IsResetWasSet = false;

    /**
     * Creates a new instance using the given threshold to determine if motion occurred.
     * The smaller the threshold the more sensitive the detection is. The optimal threshold depends on
     * the use case.
     *
     * @param threshold The motion detection threshold, must be &gt;= 0
     * @param PixelThreshold new pixel evaluation 0-255
     */
    public RgbMotionDetectionAdaptiveSize(int threshold, int PixelThreshold, boolean setIsMotionOnPreview, boolean setSaveMotionBMP) {
        // Integer division: a caller value of 150000 becomes 1500 counted samples, and any value
        // below 100 becomes 0, so a single changed sample is enough to report motion.
        mThreshold = threshold / 100;
        isMotionOnPreview = setIsMotionOnPreview;
        saveMotionBMP = setSaveMotionBMP;
        // Zero or negative values keep the default of 18, so a pixel threshold of 0 cannot be set
        // here.
        if(PixelThreshold > 0) mPixelThreshold = PixelThreshold;   // overwrite default if application change it
    }  // end constructor

    @Override
    public void IsSetMovement(){
        // The next detect call takes the reset branch: it stores that frame as the new background,
        // clears this flag and returns false.
        IsResetWasSet = true;
    }  // end void

    // Allows user to set a new threshold while the the program is running
    @Override
    public void SetThreshold(int threshold) {
        mThreshold = threshold / 100;
    } // end void


    // checks if motion occurred using the given frame to compare with previous frame
    @Override
    public boolean detect(int width, int height, int[] rgba) {
        boolean hasMotion = false;
        int pixelsChanged = 0;
        // On the first frame, or after IsSetMovement, no comparison is made; the frame becomes the
        // background and the result is false.
        if (mPrevious != null && IsResetWasSet == false) { // mPrevious is null the first time
            /* Check if the image has changed */

            if(isMotionOnPreview) {    // user wants black and transparent motion on preview
                // A new array is allocated on every compared frame, so a reference taken by a
                // caller is not overwritten by later frames.
                original = new int[rgba.length]; // this array will hold the black and transparent motion Bitmap
                for (int x = 0; x < original.length; x++) { original[x] = Color.TRANSPARENT; }     // turn the background to black and transparent

            } // end if

            if(saveMotionBMP){
                // A copy, so painting red markers never alters the caller's frame.
                originalColor = rgba.clone();  // save registered image
            }  // end if

            int diff = 0;
            // Row offsets of four and two rows, used to reach neighbours above and below. With
            // width 640 they are 2560 and 1280.
            width4 = width * mod4;
            width2 = width * mod2;
            // The twelve neighbours that confirm a sample.
            int[] neighbours = {-mod4, mod4, -width4, width4, -width4 + mod4, width4 - mod4, -width4 - mod4, width4 + mod4,
                    -mod2, mod2, -width2, width2};

            if (mPrevious != null) {        // if it is null because App got a hug i won't do the code below

                // A change of resolution is reported as motion but leaves the stored background
                // and size as they were, so each later frame at the new size also reports motion
                // until a reset.
                if (rgba.length == mPrevious.length && mPreviousWidth == width && mPreviousHeight == height) {
                /* Go over the pixels on a grid and check if their color has changed */
                    for (int y = mod4; y < height - mod4; y += mod4 * 2 + 1) {
                        // Rows start at 4 and step by 9, so rows 4, 13, 22 and so on are sampled.
                        // Stopping 4 rows short of the bottom keeps the offset of plus width4
                        // inside the array.
                        int i = y * width; // start of the current row
                        // Columns start at 4 and advance by 9 (this step plus the extra 8 added at
                        // the end of the body), giving columns 4, 13, 22 and so on. The limit
                        // width - 4 keeps the offsets of plus or minus 4 inside the row.
                        for (int j = mod4; j < width - mod4; j++) {

                            // Only bits 0-7 are read, which for an ARGB int is the blue channel,
                            // not a true luminance.
                            int currentMono = rgba[i + j] & 0xff; // each number i will add or subtract is for the width and height

                            int prevMono = mPrevious[i + j] & 0xff;

                            // absolute change in Mono intensity (0-255)
                            diff = Math.abs(currentMono - prevMono);

                            // The centre sample must differ first; the neighbour checks below only
                            // confirm it.
                            if (diff >= mPixelThreshold) {

                                int margin = 0;  // The amount of pixels that must be different to consider this pixel as different pixel

                                // the if statements determine whether if i is size of each pixel near by, the difference is equal a threshold or bigger
                                if (Math.abs((rgba[i + j - mod4] & 0xff) - (mPrevious[i + j - mod4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if
                                //left pixel

                                if (Math.abs((rgba[i + j + mod4] & 0xff) - (mPrevious[i + j + mod4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if
                                //right pixel


                                if (Math.abs((rgba[i + j - width4] & 0xff) - (mPrevious[i + j - width4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if
                                //Lower pixel

                                if (Math.abs((rgba[i + j + width4] & 0xff) - (mPrevious[i + j + width4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if
                                //Top Pixel

                                /* corners determine 4 pixels that are in the corners around all new pixels */
                                if (Math.abs((rgba[i + j - width4 + mod4] & 0xff) - (mPrevious[i + j - width4 + mod4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 8 pixels are surrounding this pixel
                                } // end if // bottom right 1

                                if (Math.abs((rgba[i + j + width4 - mod4] & 0xff) - (mPrevious[i + j + width4 - mod4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 8 pixels are surrounding this pixel
                                } // end if //bottom left 2

                                if (Math.abs((rgba[i + j - width4 - mod4] & 0xff) - (mPrevious[i + j - width4 - mod4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 8 pixels are surrounding this pixel
                                } // end if // top left 3

                                if (Math.abs((rgba[i + j + width4 + mod4] & 0xff) - (mPrevious[i + j + width4 + mod4] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 8 pixels are surrounding this pixel
                                } // end if // top right 4

                                /* connected determine 4 pixels that are direct that are connected to this new pixel */
                                if (Math.abs((rgba[i + j - mod2] & 0xff) - (mPrevious[i + j - mod2] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if // left 1

                                if (Math.abs((rgba[i + j + mod2] & 0xff) - (mPrevious[i + j + mod2] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if // right 2


                                if (Math.abs((rgba[i + j - width2] & 0xff) - (mPrevious[i + j - width2] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if // row above 3

                                if (Math.abs((rgba[i + j + width2] & 0xff) - (mPrevious[i + j + width2] & 0xff)) >= mPixelThreshold) {
                                    margin = margin + 1;                                                                   // this is 4 pixels are surrounding this pixel
                                } // end if // row below 4

                                /* if margin > 5 count the pixel as a pixel that moved, this increase accuracy */
                                if (margin > 5) {

                                    pixelsChanged++;
                                }  // end if
                                // Only nine of the ten neighbour positions are painted; the four
                                // diagonals are checked but not marked.
                                if (isMotionOnPreview) {
                                    original[i + j] = Color.RED; // replace the pixel from transparent to red
                                    original[i + j + mod4] = Color.RED;
                                    original[i + j - mod4] = Color.RED;
                                    original[i + j + width4] = Color.RED;
                                    original[i + j - width4] = Color.RED;

                                    original[i + j + mod2] = Color.RED;
                                    original[i + j - mod2] = Color.RED;
                                    original[i + j + width2] = Color.RED;
                                    original[i + j - width2] = Color.RED;

                                } // end if

                                if (saveMotionBMP){
                                    originalColor[i + j] = Color.RED; // replace the pixel from transparent to red
                                    originalColor[i + j + mod4] = Color.RED;
                                    originalColor[i + j - mod4] = Color.RED;
                                    originalColor[i + j + width4] = Color.RED;
                                    originalColor[i + j - width4] = Color.RED;

                                    originalColor[i + j + mod2] = Color.RED;
                                    originalColor[i + j - mod2] = Color.RED;
                                    originalColor[i + j + width2] = Color.RED;
                                    originalColor[i + j - width2] = Color.RED;

                                }  // end if
                            } // end if diff

                            // We'll change the saved pixel according to the difference in color.
                            /*
                             * This is done to reduce the amount of light to much faster reduce brightness on changes like major impact e.g. lightning.
                             * The new updated color for the saved pixel is 0.7 of the old pixel and 0.3 of the current pixel,
                             * this can help reduce motion detection caused by low impact brightness changes in a room, taking every N frames
                             * will even take less impacts but can cause missing motion because the frame that has the motion is not going to be used.
                             * */
                            mPrevious[i + j] = (prevMono * 7 + currentMono * 3) / 10;   // update the old bacground so that it can always change and we will see the difference
                            // The neighbours' background follows the scene the same way, so a lasting
                            // change stops confirming the sample.
                            for (int n : neighbours) mPrevious[i + j + n] = ((mPrevious[i + j + n] & 0xff) * 7 + (rgba[i + j + n] & 0xff) * 3) / 10;
                            j += mod4 * 2; // together with the loop step this skips to the next sampled pixel
                        }
                    }

                    // Strictly greater: a count equal to mThreshold is not motion.
                    hasMotion = pixelsChanged > mThreshold;

                    if (pixelsChanged <= 0) {
                        // Forces a floor of 1 after the comparison, so the displayed count never
                        // reads 0 and a threshold of 0 needs one changed sample.
                        pixelsChanged = 1;   // don't allow 0 change detected
                    } // end if 0
                    TextToDisplay = String.format("%d / %d", pixelsChanged, mThreshold); // mThreshold is the minimum amount of pixel that had changed

                } else {
                    hasMotion = true; // frame size differs from the saved frame
                } // end if rrgba.length

            } // end if empty cam buffer
        } else { // the first time mPrivate is null
            // A clone, so later blending does not alter the caller's buffer. Width and height are
            // stored so the size check above can detect a changed resolution.
            mPrevious = rgba.clone();
            mPreviousWidth = width;
            mPreviousHeight = height;
            IsResetWasSet = false;
        } // end else


        // return if motion has occurred; the marked motion pixels are kept in original and originalColor.

        return hasMotion;    // return true or false

    } // end bolian


}  // end class
