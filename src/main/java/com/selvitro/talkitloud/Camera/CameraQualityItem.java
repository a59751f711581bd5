package com.selvitro.talkitloud.Camera;

import java.io.Serializable;

/** A video quality of a camera: the camcorder quality id, its label, its size and rates. */
public class CameraQualityItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Key;
    public String Description;
    public int Height;
    public int Width;
    public int videoFrameRate;
    public int videoBitRate;
    public int audioSampleRate;
    public int audioBitRate;

    public CameraQualityItem(int key, String description, int height, int width, int videoFrameRate,
                             int videoBitRate, int audioSampleRate, int audioBitRate) {
        Key = key;
        Description = description;
        Height = height;
        Width = width;
        this.videoFrameRate = videoFrameRate;
        this.videoBitRate = videoBitRate;
        this.audioSampleRate = audioSampleRate;
        this.audioBitRate = audioBitRate;
    }
}
