package com.selvitro.videoeditor;

/** A clockwise rotation of the video, in degrees. */
public enum Rotation {
    NORMAL(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int rotation;

    Rotation(int rotation) {
        // Mp4Composer passes this value to MediaMuxer as the orientation hint, which takes only 0,
        // 90, 180 or 270.
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
