package com.selvitro.talkitloud.Camera;

import java.io.Serializable;

/** An autofocus mode: a Camera1 focus-mode name or a Camera2 AF mode number, and its label. */
public class CameraAutofocusItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Key;
    public String Description;

    public CameraAutofocusItem(String key, String description) {
        Key = key;
        Description = description;
    }
}
