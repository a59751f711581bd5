package com.selvitro.videoeditor.composer;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.selvitro.shadercam.gl.VideoRenderer;
import com.selvitro.talkitloud.filterOES.GlOESCatFilter;
import com.selvitro.videoeditor.FillMode;
import com.selvitro.videoeditor.Rotation;
import com.selvitro.videoeditor.filter.GlFilter;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Writes a copy of an mp4 video to a new file. The settings (filter, size, bitrate, fill mode,
 * mute, flips, rotation, trim) describe the wanted output; start() writes the tracks of the source
 * into the destination on a background thread, only the trimmed part, without the audio when muted
 * and with the rotation as the orientation hint, and reports through the listener. A new size or a
 * filter of the decoded picture is drawn with GL: each frame is decoded onto a texture, drawn
 * through the filter (VideoRenderer) onto the encoder's surface and encoded anew.
 */
public class Mp4Composer {
    /**
     * onProgress, onCompleted and onFailed run on the composer's worker thread, and onCanceled on
     * the thread that calls cancel.
     */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    public final String srcPath;
    public final String destPath;
    public GlFilter filter;
    public boolean mute;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public Listener listener;
    public FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    public Rotation rotation = Rotation.NORMAL;
    /**
     * 0, the default, keeps the source size; any positive width forces the GL path.
     */
    public int outputWidth;
    public int outputHeight;
    /**
     * A value of 0 or less derives the rate from the frame size in Transcode.
     */
    public int bitrate = -1;
    /** The part to keep, in ms; an end of -1 keeps the rest of the video. */
    public long trimStartMs = 0;
    public long trimEndMs = -1;
    private ExecutorService executor;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public Mp4Composer mute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public Mp4Composer flipHorizontal(boolean flip) {
        this.flipHorizontal = flip;
        return this;
    }

    public Mp4Composer flipVertical(boolean flip) {
        this.flipVertical = flip;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    /**
     * A height of 0 with a positive width keeps the source height.
     */
    public Mp4Composer size(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        return this;
    }

    public Mp4Composer rotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer trim(long startMs, long endMs) {
        this.trimStartMs = startMs;
        this.trimEndMs = endMs;
        return this;
    }

    public Mp4Composer start() {
        // Each start makes a new executor, so awaitEnd and cancel only reach the latest run.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                if (NeedsDrawing()) Transcode();
                else compose();
                if (listener != null) listener.onCompleted();
            } catch (Exception e) {
                if (listener != null) listener.onFailed(e);
            }
        });
        // shutdown still lets the queued task run but accepts no more, so awaitTermination returns
        // once that task ends.
        executor.shutdown();
        return this;
    }

    /** Waits until the copy that start() began has ended and its listener has been told. */
    public void awaitEnd() throws InterruptedException {
        // Before start there is no executor, so this returns at once.
        if (executor != null) executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        // onCanceled is called at once, whether or not the worker has stopped, so onCompleted or
        // onFailed may still follow it.
        if (executor != null) executor.shutdownNow();
        if (listener != null) listener.onCanceled();
    }

    private void compose() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation.getRotation());
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            // The sample buffer is at least 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE
            // among the copied tracks.
            int maxSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // -1 marks a track that is not copied; its samples are skipped below.
                outTracks[i] = -1;
                if (mime == null || (mute && mime.startsWith("audio/"))) continue;
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // All tracks are added before start, because MediaMuxer takes no new tracks after it
            // starts.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // a trimmed copy starts at the key frame before its start, and its clock starts there
            extractor.seekTo(trimStartMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The first kept sample becomes time 0. For example, with a key frame at 4.8 s and a
            // start of 5000 ms, source time 4.8 s is written as 0.
            long firstSampleUs = -1;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                long sampleUs = extractor.getSampleTime();
                // Samples of all tracks come interleaved, so the first one past the end stops
                // every track. An end of 7000 ms compares against 7,000,000 µs.
                if (trimEndMs >= 0 && sampleUs > trimEndMs * 1000) break;
                if (firstSampleUs < 0) firstSampleUs = sampleUs;
                int track = extractor.getSampleTrackIndex();
                if (track >= 0 && outTracks[track] >= 0) {
                    // Offset 0, because readSampleData wrote the sample from the start of the
                    // buffer.
                    info.set(0, size, sampleUs - firstSampleUs, extractor.getSampleFlags());
                    muxer.writeSampleData(outTracks[track], buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            // Released in finally, so a failure still frees the extractor and the muxer.
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }

    /** A copy is enough unless the picture changes: a new size, or a filter of the decoded frames. */
    public boolean NeedsDrawing() {
        // GlOESCatFilter draws the picture unchanged, so it alone never forces drawing. Filters
        // that do not sample the external texture never change the picture on either path.
        boolean drawnFilter = filter != null && !(filter instanceof GlOESCatFilter)
                && filter.fragmentShaderSource.contains("samplerExternalOES");
        // Only outputWidth decides resizing; size() always sets both values.
        return drawnFilter || outputWidth > 0;
    }

    private void Transcode() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        // Only the first video track and the first audio track are used; audio stays -1 when
        // muted.
        int videoTrack = -1;
        int audioTrack = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/") && videoTrack < 0) videoTrack = i;
            if (mime != null && mime.startsWith("audio/") && audioTrack < 0 && !mute) audioTrack = i;
        }
        // A video track is required here, because videoTrack is still -1 when the source has none.
        MediaFormat input = extractor.getTrackFormat(videoTrack);
        int width = outputWidth > 0 ? outputWidth : input.getInteger(MediaFormat.KEY_WIDTH);
        int height = outputHeight > 0 ? outputHeight : input.getInteger(MediaFormat.KEY_HEIGHT);
        MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface makes the encoder take its frames through the input surface created
        // below.
        output.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // For example, 1280x720 with no bitrate set gives 1280 * 720 * 5 = 4,608,000 bit/s.
        output.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : width * height * 5);
        // The encoder's configure needs a frame rate and a key-frame interval (1 s); the real
        // frame timing comes from the presentation times set per frame.
        output.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        output.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface is created after configure and before start, as MediaCodec requires.
        Surface encoderSurface = encoder.createInputSurface();

        // GL on the encoder's surface, drawing the decoder's frames through the filter
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        // EGL_RECORDABLE_ANDROID asks for a config that can draw onto a codec's surface; only the
        // first matching config is used.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
        // The renderer is created after this call, because its GL setup needs this context current
        // on the worker thread.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        VideoRenderer renderer = new VideoRenderer();
        renderer.onSurfaceCreated();
        // Filters that do not sample an external texture cannot read the decoder's frames, so they
        // are replaced by the plain GlOESCatFilter(0).
        renderer.SetFilter(filter != null && filter.fragmentShaderSource.contains("samplerExternalOES") ? filter : new GlOESCatFilter(0), 1f);
        // Frame callbacks get their own looper thread, because this thread blocks in wait and
        // could never run a callback posted to it.
        HandlerThread frames = new HandlerThread("Mp4Composer");
        frames.start();
        final Object frameLock = new Object();
        final boolean[] frameReady = {false};
        SurfaceTexture texture = new SurfaceTexture(renderer.mTexturesIds[0]);
        texture.setOnFrameAvailableListener(t -> {
            synchronized (frameLock) {
                frameReady[0] = true;
                frameLock.notifyAll();
            }
        }, new Handler(frames.getLooper()));
        renderer.mSurfaceTexture = texture;
        Surface decoderSurface = new Surface(texture);
        MediaCodec decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
        // The decoder writes to the texture's surface, so its output buffers carry no bytes;
        // releaseOutputBuffer with render true sends a frame to the texture.
        decoder.configure(input, decoderSurface, null, 0);
        MediaMuxer muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(rotation.getRotation());
        try {
            decoder.start();
            encoder.start();
            extractor.selectTrack(videoTrack);
            extractor.seekTo(trimStartMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Without a trim end, Long.MAX_VALUE keeps the time check from ever ending the input
            // early.
            long endUs = trimEndMs >= 0 ? trimEndMs * 1000 : Long.MAX_VALUE;
            long firstUs = -1;
            int muxerVideo = -1;
            int muxerAudio = -1;
            boolean inputDone = false, decoded = false, encoded = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!encoded) {
                if (!inputDone) {
                    // Each stage waits at most 10 ms (10000 µs), so no stage blocks the other two.
                    int index = decoder.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        long time = extractor.getSampleTime();
                        // End of stream is queued once the source runs out or a sample passes the
                        // trim end; that sample is not decoded.
                        if (size < 0 || time > endUs) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, time, 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoded) {
                    int index = decoder.dequeueOutputBuffer(info, 10000);
                    if (index >= 0) {
                        // Empty buffers, such as the end-of-stream one, are released without
                        // drawing.
                        boolean render = info.size > 0;
                        decoder.releaseOutputBuffer(index, render);
                        if (render) {
                            synchronized (frameLock) {
                                // Drawing waits until the frame has reached the texture; a frame
                                // that came earlier is taken without waiting, and 2 s without one
                                // ends the run.
                                if (!frameReady[0]) frameLock.wait(2000);
                                if (!frameReady[0]) throw new IllegalStateException("The decoder drew no frame");
                                // Reset, so each drawn frame waits for its own callback.
                                frameReady[0] = false;
                            }
                            if (firstUs < 0) firstUs = info.presentationTimeUs;
                            renderer.onDrawFrame(width, height, true);
                            // Nanoseconds from microseconds, counted from the first frame. A frame
                            // at 5,033,333 µs after a first frame at 5,000,000 µs gets 33,333,000
                            // ns.
                            EGLExt.eglPresentationTimeANDROID(display, surface, (info.presentationTimeUs - firstUs) * 1000);
                            EGL14.eglSwapBuffers(display, surface);
                        }
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // The encoder reads from a surface and has no input buffers, so its
                            // end of stream is signalled this way.
                            encoder.signalEndOfInputStream();
                            decoded = true;
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, 10000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // the muxer starts once the encoder's format is known
                    muxerVideo = muxer.addTrack(encoder.getOutputFormat());
                    // Audio is added here too, because every track must be added before the muxer
                    // starts.
                    if (audioTrack >= 0) muxerAudio = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                    muxer.start();
                } else if (index >= 0) {
                    // Codec config data already comes with the output format, so it is not written
                    // as a sample.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(muxerVideo, encoder.getOutputBuffer(index), info);
                    }
                    encoded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(index, false);
                }
            }
            // Audio is written only after all the video, as the source's samples.
            if (muxerAudio >= 0) {
                // the sound as it is, over the same part
                MediaExtractor sound = new MediaExtractor();
                sound.setDataSource(srcPath);
                sound.selectTrack(audioTrack);
                // Seeking to the first video time makes sound and picture share time 0; Math.max
                // covers a run where no frame was drawn.
                sound.seekTo(Math.max(0, firstUs), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
                while (true) {
                    int size = sound.readSampleData(buffer, 0);
                    if (size < 0 || sound.getSampleTime() > endUs) break;
                    // Sound before the first video time is clamped to 0, never negative.
                    info.set(0, size, Math.max(0, sound.getSampleTime() - firstUs), sound.getSampleFlags());
                    muxer.writeSampleData(muxerAudio, buffer, info);
                    sound.advance();
                }
                sound.release();
            }
            muxer.stop();
        } finally {
            // Everything is released in finally, so a failed run still frees the codecs, the muxer
            // and the GL objects.
            muxer.release();
            decoder.release();
            encoder.release();
            extractor.release();
            renderer.onSurfaceDestroyed();
            texture.release();
            frames.quitSafely();
            // The context is unbound before its surface and the context itself are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
    }
}
