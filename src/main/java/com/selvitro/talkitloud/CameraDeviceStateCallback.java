package com.selvitro.talkitloud;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.util.Log;
import android.view.Surface;

import com.selvitro.shadercam.fragments.VideoFragment;

import java.util.Collections;

/**
 * The camera preview screen's camera callback (classId 2): once the camera is open it builds the
 * preview request on the screen's texture, applies the stored settings and opens the session.
 * For the filter camera (classId 1) it hands the open camera to VideoFragment, which starts the
 * preview on the renderer's texture.
 */
public final class CameraDeviceStateCallback extends CameraDevice.StateCallback {
    public final PreviewCamera2Fragment owner;
    public final VideoFragment filterCamera;
    public final int classId;

    public CameraDeviceStateCallback(PreviewCamera2Fragment owner, int classId) {
        this.owner = owner;
        this.filterCamera = null;
        this.classId = classId;
    }

    public CameraDeviceStateCallback(VideoFragment filterCamera, int classId) {
        this.owner = null;
        this.filterCamera = filterCamera;
        this.classId = classId;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        if (classId == 1) {
            filterCamera.mCameraDevice = camera;
            filterCamera.mCameraIsOpen = true;
            filterCamera.StartPreview();
            return;
        }
        owner.mCameraOpenCloseLock.release();
        owner.cameraDevice = camera;
        try {
            SurfaceTexture texture = owner.mTextureView.getSurfaceTexture();
            texture.setDefaultBufferSize(owner.imageDimension.getWidth(), owner.imageDimension.getHeight());
            Surface surface = new Surface(texture);
            owner.captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            owner.captureRequestBuilder.addTarget(surface);
            owner.SetCameraChars(false);
            camera.createCaptureSession(Collections.singletonList(surface),
                    new PreviewSessionCallback(owner, 0), owner.mBackgroundHandler);
        } catch (Exception e) {
            Log.e(owner.TAG, "Preview2API::onOpened:" + e);
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        if (classId == 1) {
            filterCamera.mCameraDevice = camera;
            filterCamera.CloseCamera();
            return;
        }
        owner.mCameraOpenCloseLock.release();
        camera.close();
        owner.cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        if (classId == 1) {
            filterCamera.mCameraDevice = camera;
            filterCamera.CloseCamera();
            Log.e("talkitloudTAG", "VideoFragment::camera error " + error);
            return;
        }
        owner.mCameraOpenCloseLock.release();
        camera.close();
        owner.cameraDevice = null;
        Log.e(owner.TAG, "Preview2API::camera error " + error);
    }
}
