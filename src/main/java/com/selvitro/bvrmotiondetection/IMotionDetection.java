package com.selvitro.bvrmotiondetection;

/** What every motion detector offers to MotionDetectionOptimized. */
public interface IMotionDetection {
    /**
     * Compares a frame of luma values with the detector's baseline.
     *
     * @return true if there was a motion
     */
    boolean detect(int width, int height, int[] data);

    /** Sets the motion threshold, scaled the same way as the detector's constructor does. */
    void SetThreshold(int threshold);

    /** Asks the detector to take the next frame as its new baseline. */
    void IsSetMovement();
}
