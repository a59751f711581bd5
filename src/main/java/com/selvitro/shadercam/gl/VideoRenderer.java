package com.selvitro.shadercam.gl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView;
import com.selvitro.shadercam.fragments.VideoFragment;
import com.selvitro.talkitloud.filterOES.GlOESCatFilter;
import com.selvitro.videoeditor.filter.GlFilter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.function.Consumer;

/**
 * The filter camera's renderer: the camera's external texture drawn through the chosen filter's
 * shaders. RecordableSurfaceView calls it on its GL thread (created, draw, destroyed); the camera
 * side hands it the SurfaceTexture, the aspect ratio and a second camera's bitmap, which is drawn
 * in a corner. A picture asked for with waitingForFrame is read from the next drawn frame.
 */
public class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /** Told on the main thread when the renderer's texture is ready and when it is gone. */
    public interface OnRendererReadyListener {
        default void onRendererReady() {
        }

        default void onRendererFinished() {
        }
    }

    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, the order GL_TRIANGLE_STRIP
     * needs for two triangles.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    // a bitmap's first row is its top, GL's first row its bottom
    private static final float[] BITMAP_TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /** [0] the camera's external texture, [1] the second camera's bitmap. */
    public int[] mTexturesIds;
    public SurfaceTexture mSurfaceTexture;
    public float mAspectRatio = 1f;
    public OnRendererReadyListener onVideoRendererListener;
    public boolean IsBitmapExternal = false;
    public Bitmap bmw;
    /** Set to take the next frame as a picture. */
    public boolean waitingForFrame = false;
    public GlFilter filter = new GlOESCatFilter(0);
    /** The filter's strength (the shaders' offsetR); 1 leaves the picture as the filter makes it. */
    public float strength = 1f;
    public long framesAvailable = 0;
    /** Gets each picture taken, as JPEG. */
    public Consumer<byte[]> onPicture;
    /** The view that draws this renderer. */
    public RecordableSurfaceView surfaceView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float[] textureMatrix = new float[16];
    private int program;
    private GlFilter programFilter;
    private int bitmapProgram;

    public void SetFilter(GlFilter filter, float strength) {
        this.filter = filter;
        this.strength = strength;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Without a view, the frame is not drawn now; the next draw latches the newest frame.
        framesAvailable++;
        if (surfaceView != null) surfaceView.requestRender();
    }

    /** GL thread: the context is new; makes the textures and tells the listener. */
    public void onSurfaceCreated() {
        // The context can be announced more than once (setRendererCallbacks posts this again), so
        // old texture ids are deleted first.
        if (mTexturesIds != null) GLES20.glDeleteTextures(2, mTexturesIds, 0);
        mTexturesIds = new int[2];
        GLES20.glGenTextures(2, mTexturesIds, 0);
        BindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexturesIds[0]);
        BindTexture(GLES20.GL_TEXTURE_2D, mTexturesIds[1]);
        // Programs are rebuilt lazily by the next draw, in the current context.
        program = 0;
        programFilter = null;
        bitmapProgram = 0;
        mainHandler.post(() -> {
            if (onVideoRendererListener != null) onVideoRendererListener.onRendererReady();
        });
    }

    /** GL thread: the context goes; frees what it made and tells the listener. */
    public void onSurfaceDestroyed() {
        if (mTexturesIds != null) GLES20.glDeleteTextures(2, mTexturesIds, 0);
        if (program != 0) GLES20.glDeleteProgram(program);
        if (bitmapProgram != 0) GLES20.glDeleteProgram(bitmapProgram);
        mTexturesIds = null;
        program = 0;
        bitmapProgram = 0;
        mainHandler.post(() -> {
            if (onVideoRendererListener != null) onVideoRendererListener.onRendererFinished();
        });
    }

    /**
     * GL thread: draws the newest camera frame into the current surface of the given size. The
     * display's draw (display true) latches the frame and takes a picture that was asked for.
     */
    public void onDrawFrame(int width, int height, boolean display) {
        SurfaceTexture texture = mSurfaceTexture;
        // Draws nothing until both the SurfaceTexture and the textures exist.
        if (texture == null || mTexturesIds == null) return;
        // Only the display draw latches a frame and reads its matrix; the recorder's draw reuses
        // both.
        if (display) {
            try {
                texture.updateTexImage();
                texture.getTransformMatrix(textureMatrix);
            } catch (Exception e) {
                Log.e("talkitloudTAG", "VideoRenderer::" + e);
                return;
            }
        }
        // The check compares the filter object itself, so only a new GlFilter instance rebuilds
        // the program.
        if (program == 0 || programFilter != filter) {
            if (program != 0) GLES20.glDeleteProgram(program);
            programFilter = filter;
            program = Program(filter);
            // On failure this falls back to GlOESCatFilter(0). programFilter keeps the failed
            // filter, so that filter is not retried each frame. If the fallback fails too, program
            // stays 0 and a rebuild is tried on every draw.
            if (program == 0) program = Program(new GlOESCatFilter(0));
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // the picture fills the view; the side that is too long is cut
        float scaleX = mAspectRatio < 1f ? 1f / mAspectRatio : 1f;
        float scaleY = mAspectRatio > 1f ? mAspectRatio : 1f;
        float[] position = new float[8];
        float[] coordinates = new float[8];
        float[] in = new float[4];
        float[] out = new float[4];
        for (int i = 0; i < 4; i++) {
            position[2 * i] = QUAD[2 * i] * scaleX;
            position[2 * i + 1] = QUAD[2 * i + 1] * scaleY;
            in[0] = QUAD_TEXTURE[2 * i];
            in[1] = QUAD_TEXTURE[2 * i + 1];
            in[3] = 1f;
            // Each corner's texture coordinate goes through the SurfaceTexture's transform matrix,
            // which comes with the camera buffer.
            Matrix.multiplyMV(out, 0, textureMatrix, 0, in, 0);
            coordinates[2 * i] = out[0];
            coordinates[2 * i + 1] = out[1];
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexturesIds[0]);
        // Both sampler names point to unit 0. A name that the program lacks has location -1, and
        // GL ignores the glUniform call for it.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "camTexture"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "offsetR"), strength);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_vignetteIntensity"), 0.5f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_vignetteX"), 0.3f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_vignetteY"), 0.8f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_centerX"), 0.5f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_centerY"), 0.5f);
        Draw(program, position, coordinates);

        Bitmap second = bmw;
        if (IsBitmapExternal && second != null) {
            // the second camera in the bottom-right quarter
            if (bitmapProgram == 0) bitmapProgram = Program(new GlFilter());
            // For example, 1080x1920 gives a 540x960 viewport at (540, 0). GL's origin is
            // bottom-left, so this is the bottom-right quarter.
            GLES20.glViewport(width / 2, 0, width / 2, height / 2);
            GLES20.glUseProgram(bitmapProgram);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexturesIds[1]);
            // The bitmap is uploaded again on every frame that draws it.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, second, 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(bitmapProgram, "sTexture"), 0);
            Draw(bitmapProgram, QUAD, BITMAP_TEXTURE);
        }

        // Pictures come only from the display draw, at the display size. The flag is cleared first
        // so only one frame is taken.
        if (display && waitingForFrame) {
            waitingForFrame = false;
            TakePicture(width, height);
        }
    }

    private void TakePicture(int width, int height) {
        // Each RGBA pixel takes 4 bytes, so 1080x1920 needs 8,294,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // This reads the current surface after drawing; GL returns the bottom row first.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps bytes in R, G, B, A order, the same layout that glReadPixels wrote.
        frame.copyPixelsFromBuffer(pixels);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        VideoFragment.FlipBitmap(frame).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // onPicture runs on the GL thread.
        if (onPicture != null) onPicture.accept(jpeg.toByteArray());
    }

    private static void BindTexture(int target, int id) {
        GLES20.glBindTexture(target, id);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static void Draw(int program, float[] position, float[] coordinates) {
        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, Buffer(position));
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 0, Buffer(coordinates));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTextureCoord);
    }

    private static FloatBuffer Buffer(float[] values) {
        // Each float takes 4 bytes, in native order as GL reads them.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** The linked program of a filter's shaders, or 0 when they do not compile or link. */
    private static int Program(GlFilter filter) {
        int vertex = Shader(GLES20.GL_VERTEX_SHADER, filter.vertexShaderSource);
        int fragment = Shader(GLES20.GL_FRAGMENT_SHADER, filter.fragmentShaderSource);
        if (vertex == 0 || fragment == 0) return 0;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders are deleted after linking; the linked program stays usable.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            Log.e("talkitloudTAG", "VideoRenderer::link::" + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int Shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("talkitloudTAG", "VideoRenderer::shader::" + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
