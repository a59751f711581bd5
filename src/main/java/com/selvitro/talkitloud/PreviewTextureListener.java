package com.selvitro.talkitloud;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/** The camera preview screen's texture (classId 2): opens the camera once the texture is there. */
public final class PreviewTextureListener implements TextureView.SurfaceTextureListener {
    public final PreviewCamera2Fragment owner;
    public final int classId;

    public PreviewTextureListener(PreviewCamera2Fragment owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        owner.textureWidth = width;
        owner.textureHeight = height;
        owner.InitCameraWithPermission();
        owner.configureTransform(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        owner.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
