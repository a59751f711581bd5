package com.selvitro.shadercam.gl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.selvitro.videoeditor.filter.GlFilter;

/**
 * The filter camera's renderer: the camera's external texture drawn through the chosen filter's
 * shaders. It holds what the camera side hands it (the texture ids, the SurfaceTexture, the aspect
 * ratio, a second camera's bitmap) and counts the frames the camera delivers.
 */
public class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /** Told when the renderer is ready and when it is done. */
    public interface OnRendererReadyListener {
    }

    public int[] mTexturesIds;
    public SurfaceTexture mSurfaceTexture;
    public float mAspectRatio = 1f;
    public Object onVideoRendererListener;
    public boolean IsBitmapExternal = false;
    public Bitmap bmw;
    /** Set to take the next frame as a picture. */
    public boolean waitingForFrame = false;
    public GlFilter filter = new GlFilter();
    public long framesAvailable = 0;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        framesAvailable++;
    }
}
