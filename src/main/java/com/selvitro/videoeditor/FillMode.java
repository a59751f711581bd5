package com.selvitro.videoeditor;

/** How a video is fitted into a new frame size. */
public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP,
    /**
     * PRESERVE_ASPECT_FIT is the default of Mp4Composer.
     */
    CUSTOM
}
