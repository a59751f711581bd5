package com.selvitro.videoeditor.composer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.selvitro.videoeditor.FillMode;
import com.selvitro.videoeditor.Rotation;
import com.selvitro.videoeditor.filter.GlFilter;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes a copy of an mp4 video to a new file. The settings (filter, size, bitrate, fill mode,
 * mute, flips, rotation, trim) describe the wanted output; start() writes the tracks of the source
 * into the destination on a background thread, only the trimmed part, without the audio when muted
 * and with the rotation as the orientation hint, and reports through the listener.
 */
public class Mp4Composer {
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
    public int outputWidth;
    public int outputHeight;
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
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                compose();
                if (listener != null) listener.onCompleted();
            } catch (Exception e) {
                if (listener != null) listener.onFailed(e);
            }
        });
        executor.shutdown();
        return this;
    }

    public void cancel() {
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
            int maxSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTracks[i] = -1;
                if (mime == null || (mute && mime.startsWith("audio/"))) continue;
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // a trimmed copy starts at the key frame before its start, and its clock starts there
            extractor.seekTo(trimStartMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstSampleUs = -1;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                long sampleUs = extractor.getSampleTime();
                if (trimEndMs >= 0 && sampleUs > trimEndMs * 1000) break;
                if (firstSampleUs < 0) firstSampleUs = sampleUs;
                int track = extractor.getSampleTrackIndex();
                if (track >= 0 && outTracks[track] >= 0) {
                    info.set(0, size, sampleUs - firstSampleUs, extractor.getSampleFlags());
                    muxer.writeSampleData(outTracks[track], buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }
}
