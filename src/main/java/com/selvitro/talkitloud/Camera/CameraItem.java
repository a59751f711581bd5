package com.selvitro.talkitloud.Camera;

import java.io.Serializable;

/** A camera: its id and a label (Main, Selfie, …). */
public class CameraItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Key;
    public String Description;

    public CameraItem(int key, String description) {
        Key = key;
        Description = description;
    }
}
