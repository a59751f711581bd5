package com.selvitro.bvrmotiondetection;

/**
 * Holds constants only; the private constructor keeps it from being instantiated.
 */
public final class Constants {
    private Constants() {
    }

    /** The motion detection algorithms that MotionDetectionOptimized can run. */
    public enum MotionDetectionAlgorithm {
        Fast_AllOver,
        Luma,
        Luma_Fast,
        AdaptiveSize,
        AdaptiveSizeBlur,
        BigObjects,
        SmallAnimals,
        SmallAnimals2,
        SmallAnimals3,
        SmallAnimals4,
        SmallAnimals5
    }
}
