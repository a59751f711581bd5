package com.selvitro.bvrmotiondetection;

import android.graphics.Color;
import android.util.Log;

/**
 * Splits the frame into 20x20 blocks and counts a block as moved when more than half of its 400
 * pixels changed.
 */
public final class RgbMotionDetectionBigObjects implements IMotionDetection {  // 20X20 checks for pixels close to encounter faster movement

    public boolean isMotionOnPreview = false; // set to true if you like to create black and transparent image
    public boolean saveMotionBMP = false;      // set to true if you like to create graphic image regular colors, this array contains all regular colors that software sees


    /**
     * Bitmap representation of the original picture
     */
    public int[] originalColor = null;

    /**
     * Bitmap representation of the motion transparent picture
     */
    public int[] transparentBMP = null;
    /**
     * Defines how much a pixel has to be different in order to be qualified as "changed" pixel.
     * A pixel consists of RGB values, each in the range 0-255.
     */
    public int mPixelThreshold = 30;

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
    public String TextToDisplay = "";
    public  boolean IsResetWasSet = false;

    /**
     * Creates a new instance using the given threshold to determine if motion occurred.
     * The smaller the threshold the more sensitive the detection is. The optimal threshold depends on
     * the use case.
     *
     * @param threshold The motion detection threshold, must be &gt;= 0
     * @param PixelThreshold       new pixel evaluation 0-255
     */
    public RgbMotionDetectionBigObjects(int threshold, int PixelThreshold, boolean setIsMotionOnPreview, boolean setSaveMotionBMP) {
        // Integer division: the result is counted in blocks, and any value under 100 means a
        // single changed block is motion.
        mThreshold = threshold / 100;
        isMotionOnPreview = setIsMotionOnPreview;
        saveMotionBMP = setSaveMotionBMP;
        if(PixelThreshold > 0) mPixelThreshold = PixelThreshold;   // overwrite default if application change it
    }  // end constructor

    @Override
    public void IsSetMovement(){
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
        // The first frame, or the first frame after IsSetMovement, seeds the background and
        // returns false.
        if (mPrevious != null && IsResetWasSet == false) { // mPrevious is null the first time
            /* Check if the image has changed */

            if(isMotionOnPreview) {    // user wants black and transparent motion on preview
                transparentBMP = new int[rgba.length]; // this array will hold the black and transparent motion Bitmap
                for (int x = 0; x < transparentBMP.length; x++) { transparentBMP[x] = Color.TRANSPARENT; }     // turn the background to black and transparent

            } // end if

            if(saveMotionBMP){
                    originalColor = rgba.clone();  // save registered image
            } // end if


            /* 20X20 = 400 pixels */

            if (mPrevious != null) {        // if it is null because App got a hug i won't do the code below

                // A mismatched size reports motion and keeps the old background.
                if (rgba.length == mPrevious.length && mPreviousWidth == width && mPreviousHeight == height) {
                /* Go over each pixel and check if it's color has changed */
                    rows:
                    for (int y = 0; y < height-40; y += 20) {
                        for (int x = 0; x < width-40; x += 20) {
                            int changed = 0;
                            try {
                                for (int newMod = 0; newMod < 20; newMod++) { // dropped 20 * 20
                                    int i = ((y + newMod) * width) + x; // e.g. y = 20, x = 20 and newMod = 0 gives i = 20 * width + 20
                                    for (int newModRGB = 0; newModRGB < 20; newModRGB++) { // dropped 20 * 20
                                        // Both sides are masked before the subtraction, so a small
                                        // darkening stays a small difference.
                                        changed += Math.abs((rgba[i + newModRGB] & 0xff) - (mPrevious[i + newModRGB] & 0xff)) >= mPixelThreshold ? 1 : 0;
                                        // We'll change the saved pixel according to the difference in color.
                                        mPrevious[i + newModRGB] = ((mPrevious[i + newModRGB] & 0xff) * 2 + (rgba[i + newModRGB] & 0xff) * 8) / 10;
                                    }   // inner for
                                }   // outer for
                                // Do we have enough different pixels?
                                if (changed > 200) {
                                    pixelsChanged++;

                                    if (isMotionOnPreview) {
                                        for (int newMod = 0; newMod < 20; newMod++) { // dropped 20 * 20
                                            int i = ((y + newMod) * width) + x; // e.g. y = 20, x = 20 and newMod = 0 gives i = 20 * width + 20
                                            for (int newModRGB = 0; newModRGB < 20; newModRGB++) { // dropped 20 * 20
                                                transparentBMP[i + newModRGB] = Color.RED;
                                            }   // inner for
                                        }   // outer for

                                    } // end if

                                    if (saveMotionBMP) {
                                        for (int newMod = 0; newMod < 20; newMod++) { // dropped 20 * 20
                                            int i = ((y + newMod) * width) + x; // e.g. y = 20, x = 20 and newMod = 0 gives i = 20 * width + 20
                                            for (int newModRGB = 0; newModRGB < 20; newModRGB++) { // dropped 20 * 20
                                                originalColor[i + newModRGB] = Color.RED;
                                            }   // inner for
                                        }   // outer for

                                    } // end if

                                } // end if
                            }catch(Exception ex){ Log.e("talkitloudTAG", ex.toString()); break rows;}
                        } // end for row nested



                    } // end for column nested
                    hasMotion = pixelsChanged > mThreshold; //mThreshold is the minimum amount of blocks that had changed
                    // The count is raised to at least 1 for the display only, so a still scene is
                    // no motion even with a threshold of 0.
                    if(pixelsChanged <= 0){pixelsChanged =1;}
                    TextToDisplay = String.format("%d / %d", pixelsChanged, mThreshold);

                } else {
                    hasMotion = true; // frame size differs from the saved frame
                } // end if rrgba.length

            } // end if empty cam buffer
        } else { // the first time mPrivate is null
            // A clone, so blending does not write into the caller's frame.
            mPrevious = rgba.clone();
            mPreviousWidth = width;
            mPreviousHeight = height;
            IsResetWasSet = false;
        } // end else


        // return if motion has occurred; the marked motion blocks are kept in transparentBMP and originalColor.

        return hasMotion;    // return true or false

    } // end bolian



} //  end class
