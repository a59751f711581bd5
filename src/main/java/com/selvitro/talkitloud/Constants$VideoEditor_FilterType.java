package com.selvitro.talkitloud;

/**
 * Video editor filter kinds.
 */
public enum Constants$VideoEditor_FilterType {
        None,
        ToneFilter,
        Brightness,
        Sepia,
        Rotate,
        BlackWhite,
        Sharpen,
        Contrast,
        WaterMark,
        GammaCorrection,
        Faster
    }
