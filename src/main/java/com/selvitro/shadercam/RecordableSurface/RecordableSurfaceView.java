package com.selvitro.shadercam.RecordableSurface;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvitro.shadercam.gl.VideoRenderer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The filter camera's drawing surface: a GL thread of its own draws the renderer on the view and,
 * while recording, draws the same frame again on the recorder's input surface.
 */
public class RecordableSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public VideoRenderer mRenderer;

    private HandlerThread glThread;
    private volatile Handler glHandler;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    private EGLSurface recordSurface = EGL14.EGL_NO_SURFACE;
    private int width, height, recordWidth, recordHeight;
    private Surface recorder;

    public RecordableSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public RecordableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Draws this renderer from now on; with the surface there, it gets a new start. */
    public void setRendererCallbacks(VideoRenderer renderer) {
        mRenderer = renderer;
        renderer.surfaceView = this;
        // The handler is read once into a local because surfaceDestroyed nulls the field on the
        // main thread, and a second read could find null after the check.
        Handler handler = glHandler;
        // With no GL thread yet, nothing is posted; surfaceCreated calls onSurfaceCreated itself
        // once EGL is up.
        if (handler != null) handler.post(renderer::onSurfaceCreated);
    }

    /** Also draws each frame on the recorder's input surface, of the given size. */
    public void startRecording(Surface recorderSurface, int recorderWidth, int recorderHeight) {
        recorder = recorderSurface;
        recordWidth = recorderWidth;
        recordHeight = recorderHeight;
        // With no GL thread yet, the recorder is only stored, and surfaceCreated attaches it after
        // EGL starts.
        Handler handler = glHandler;
        if (handler != null) handler.post(this::AttachRecorder);
    }

    /** Stops drawing on the recorder; returns once the GL thread has let go of its surface. */
    public void stopRecording() {
        // The recorder is cleared before the release is queued, so an AttachRecorder still waiting
        // in the queue finds no recorder and does nothing.
        recorder = null;
        RunAndWait(this::ReleaseRecorder);
    }

    public void requestRender() {
        Handler handler = glHandler;
        if (handler != null) handler.post(this::DrawFrame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        glThread = new HandlerThread("RecordableSurfaceView");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        glHandler.post(() -> {
            // When EGL cannot start or be made current, setup stops here, and the renderer gets no
            // onSurfaceCreated.
            if (!InitEgl(holder.getSurface())) return;
            if (mRenderer != null) mRenderer.onSurfaceCreated();
            // This attaches a recorder that startRecording stored while there was no GL thread.
            AttachRecorder();
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int newWidth, int newHeight) {
        // This is the size of the display draw; DrawFrame reads it on the GL thread.
        width = newWidth;
        height = newHeight;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This blocks for up to 2 seconds so the GL thread lets go of the window surface before
        // the holder's Surface goes away when this callback returns.
        RunAndWait(() -> {
            ReleaseRecorder();
            // onSurfaceDestroyed is called only while a context exists, so it frees objects of the
            // context they were made in.
            if (mRenderer != null && eglContext != EGL14.EGL_NO_CONTEXT) mRenderer.onSurfaceDestroyed();
            ReleaseEgl();
        });
        // The handler is cleared only after the wait, so later posts are dropped; quitSafely still
        // runs the messages already queued.
        glHandler = null;
        if (glThread != null) glThread.quitSafely();
        glThread = null;
    }

    /**
     * Runs the job on the GL thread and blocks the caller until it finishes or 2 seconds pass.
     * With no GL thread it returns at once. On a timeout the job may still run later. An interrupt
     * ends the wait and keeps the flag set.
     */
    private void RunAndWait(Runnable job) {
        Handler handler = glHandler;
        if (handler == null) return;
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            job.run();
            done.countDown();
        });
        try {
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean InitEgl(Surface surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e("talkitloudTAG", "RecordableSurfaceView::no EGL");
            return false;
        }
        // EGL_RECORDABLE_ANDROID lets this one config make window surfaces on both the view and
        // the encoder's input surface.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config and takes the first.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        eglConfig = configs[0];
        eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        windowSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        return EGL14.eglMakeCurrent(display, windowSurface, windowSurface, eglContext);
    }

    private void AttachRecorder() {
        // Needs a recorder and a live context; if a record surface already exists, repeated calls
        // do nothing.
        if (recorder == null || eglContext == EGL14.EGL_NO_CONTEXT || recordSurface != EGL14.EGL_NO_SURFACE) return;
        recordSurface = EGL14.eglCreateWindowSurface(display, eglConfig, recorder, new int[]{EGL14.EGL_NONE}, 0);
    }

    private void ReleaseRecorder() {
        if (recordSurface == EGL14.EGL_NO_SURFACE) return;
        // The window surface is made current first, so the record surface is no longer bound when
        // it is destroyed.
        EGL14.eglMakeCurrent(display, windowSurface, windowSurface, eglContext);
        EGL14.eglDestroySurface(display, recordSurface);
        recordSurface = EGL14.EGL_NO_SURFACE;
    }

    private void DrawFrame() {
        if (mRenderer == null || windowSurface == EGL14.EGL_NO_SURFACE) return;
        // The display is drawn first because only its draw latches the camera frame; the
        // recorder's draw then shows the same frame.
        EGL14.eglMakeCurrent(display, windowSurface, windowSurface, eglContext);
        mRenderer.onDrawFrame(width, height, true);
        EGL14.eglSwapBuffers(display, windowSurface);
        if (recordSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglMakeCurrent(display, recordSurface, recordSurface, eglContext);
            mRenderer.onDrawFrame(recordWidth, recordHeight, false);
            // The encoder gets the frame time in nanoseconds from System.nanoTime.
            EGLExt.eglPresentationTimeANDROID(display, recordSurface, System.nanoTime());
            EGL14.eglSwapBuffers(display, recordSurface);
            // The window surface is left current for the next job on the GL thread.
            EGL14.eglMakeCurrent(display, windowSurface, windowSurface, eglContext);
        }
    }

    private void ReleaseEgl() {
        if (display == EGL14.EGL_NO_DISPLAY) return;
        // The current binding is dropped before the surface and context are destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (windowSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, windowSurface);
        if (eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(display, eglContext);
        // The display handle is reset below, so a second call returns at once.
        EGL14.eglTerminate(display);
        windowSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
    }
}
