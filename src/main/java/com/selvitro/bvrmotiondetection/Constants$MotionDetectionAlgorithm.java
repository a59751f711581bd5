package com.selvitro.bvrmotiondetection;

/** The motion detection algorithms that MotionDetectionOptimized can run. */
public enum Constants$MotionDetectionAlgorithm {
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
