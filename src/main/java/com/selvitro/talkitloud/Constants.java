package com.selvitro.talkitloud;

public final class Constants {
    private Constants() {
    }

    /**
     * Ad mode values.
     */
    public enum AdsStatus {
        Test,
        Real,
        AdsFree,
        FirstTime
    }

    /**
     * Battery saving levels.
     */
    public enum BatteryPowerManagement {
        None,
        Minimal,
        Normal,
        Strict
    }

    /**
     * Autofocus progress states.
     */
    public enum Camera1API_Autofocus_State {
        None,
        Init,
        Preview,
        Processing
    }

    /**
     * Kinds of files to delete on Drive.
     */
    public enum DriveDeleteFileTypeEnum {
        None,
        Image,
        Video,
        All
    }

    /**
     * Where saved files are written.
     */
    public enum FileSaveLocation {
        Regular,
        Removable,
        InternalHidden,
        ExternalMediaStore,
        Download
    }

    /**
     * State used when starting from preview.
     */
    public enum StartFromPreviewWindowState {
        NotAtAll,
        Preview,
        Recording,
        Recording_SecondTime,
        Motion_Detection,
        Snap_Shotting
    }

    /**
     * Video editor filter kinds.
     */
    public enum VideoEditor_FilterType {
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
}
