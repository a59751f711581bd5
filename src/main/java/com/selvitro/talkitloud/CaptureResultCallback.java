package com.selvitro.talkitloud;

import android.hardware.camera2.CameraCaptureSession;

import com.selvitro.shadercam.fragments.VideoFragment;

/**
 * The filter camera's capture callback (classId 3). VideoFragment makes one and keeps none, so no
 * capture result reaches it; it adds nothing to the library's empty callbacks.
 */
public final class CaptureResultCallback extends CameraCaptureSession.CaptureCallback {
    public final VideoFragment owner;
    public final int classId;

    public CaptureResultCallback(VideoFragment owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }
}
