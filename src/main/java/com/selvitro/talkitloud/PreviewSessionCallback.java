/*
 * Receives the capture session state for the preview and starts the repeating request once the
 * session is configured. Both variants give up when the owner's cameraDevice is already null and
 * otherwise store the session on the owner. Variant 0 submits the request itself and sets Preview,
 * and any other variant leaves that to updatePreview. A failed configuration is only logged.
 */
package com.selvitro.talkitloud;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

import androidx.annotation.NonNull;

public final class PreviewSessionCallback extends CameraCaptureSession.StateCallback {
    private final int variant;
    private final PreviewCamera2Fragment owner;

    public PreviewSessionCallback(PreviewCamera2Fragment owner, int i) {
        this.owner=owner;
        variant=i;
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        switch (variant){
            case 0: Log.e(owner.TAG, "Preview2API::onConfigureFailed");
                break;
            default:{
                Log.e(owner.TAG, "Preview2API::onConfigureFailed");
            }
        }
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
        switch (variant){
            case 0: //The camera is already closed
        // The device was closed before the session became ready, so the session is not stored.
        if (null == owner.cameraDevice) {
            return;
        }
        // When the session is ready, we start displaying the preview.
        owner.cameraCaptureSessions = cameraCaptureSession;
        try {
            // Callbacks run on the owner's background handler.
            owner.cameraCaptureSessions.setRepeatingRequest(owner.captureRequestBuilder.build(), null, owner.mBackgroundHandler);
            owner.previewState = PreviewCamera2Fragment.PreviewState.Preview;

        } catch (CameraAccessException e) {
            Log.e(owner.TAG, e.toString());
        }
                break;
            default:{
                if (null == owner.cameraDevice) {
                    return;
                }
                // When the session is ready, we start displaying the preview.
                owner.cameraCaptureSessions = cameraCaptureSession;
                // updatePreview does the same submit and sets Preview on success.
                owner.updatePreview();

            }
        }
    }
}
