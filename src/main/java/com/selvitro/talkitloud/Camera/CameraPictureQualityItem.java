package com.selvitro.talkitloud.Camera;

import java.io.Serializable;

/** A picture size of a camera: its label, its key and its size. */
public class CameraPictureQualityItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Description;
    public int Key;
    public int Height;
    public int Width;

    public CameraPictureQualityItem(String description, int key, int height, int width) {
        Description = description;
        Key = key;
        Height = height;
        Width = width;
    }
}
