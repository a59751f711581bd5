package com.selvitro.talkitloud;

/**
 * State used when starting from preview.
 */
public enum Constants$StartFromPreviewWindowState {
        NotAtAll,
        Preview,
        Recording,
        Recording_SecondTime,
        Motion_Detection,
        Snap_Shotting
    }
