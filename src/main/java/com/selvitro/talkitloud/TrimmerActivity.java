package com.selvitro.talkitloud;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvitro.videoeditor.composer.Mp4Composer;

import java.io.File;
import java.util.Locale;

import okhttp3.Cache$1;

/**
 * Trims a video of the video viewer: the part between the two chosen points is written as a new
 * video next to the original. Returns POSITION (the viewer's page) whatever happens.
 */
public class TrimmerActivity extends Activity {
    public int position;
    public String sourcePath;
    public Uri sourceUri;
    public boolean sourceIsUri;
    public String fileName;
    public long durationMs;
    public SeekBar seekStart, seekEnd;
    public TextView txtRange;
    /** The video being written, once the user has started it. */
    public File output;
    public Mp4Composer composer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReadExtras();
        SetUpScreen();
    }

    /** The range bars and the trim button. */
    public void SetUpScreen() {
        setContentView(R.layout.activity_trimmer);
        ((TextView) findViewById(R.id.txtTrimName)).setText(fileName);
        txtRange = findViewById(R.id.txtTrimRange);
        seekStart = findViewById(R.id.seekTrimStart);
        seekEnd = findViewById(R.id.seekTrimEnd);
        seekStart.setMax((int) durationMs);
        seekEnd.setMax((int) durationMs);
        seekEnd.setProgress((int) durationMs);
        SeekBar.OnSeekBarChangeListener keepInOrder = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the start stays before the end
                if (seekBar == seekStart && progress > seekEnd.getProgress()) seekEnd.setProgress(progress);
                if (seekBar == seekEnd && progress < seekStart.getProgress()) seekStart.setProgress(progress);
                ShowRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekStart.setOnSeekBarChangeListener(keepInOrder);
        seekEnd.setOnSeekBarChangeListener(keepInOrder);
        ShowRange();
        Button trim = findViewById(R.id.btnTrim);
        trim.setOnClickListener(v -> Compose(new Mp4Composer(sourcePath, NextTo("trim").getAbsolutePath())
                .trim(seekStart.getProgress(), seekEnd.getProgress())));
    }

    /** The extras the viewer sends (PageClickListener), and the video's length. */
    public void ReadExtras() {
        Intent intent = getIntent();
        position = intent.getIntExtra("POSITION", 0);
        sourcePath = intent.getStringExtra("sqItem.AbsolutePath");
        sourceIsUri = intent.getBooleanExtra("sqItem.IsUri", false);
        fileName = intent.getStringExtra("sqItem.FileName");
        String uri = intent.getStringExtra("sqItem.uri");
        sourceUri = uri == null ? null : Uri.parse(uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (sourceIsUri && sourceUri != null) retriever.setDataSource(this, sourceUri);
            else retriever.setDataSource(sourcePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            Log.e("talkitloudTAG", "Trimmer::" + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e("talkitloudTAG", "Trimmer::" + e);
            }
        }
    }

    private void ShowRange() {
        txtRange.setText(String.format(Locale.US, "%.1f s - %.1f s", seekStart.getProgress() / 1000f, seekEnd.getProgress() / 1000f));
    }

    /**
     * A new file beside the original, named after it with the given word: in the original's
     * folder, or in the save folder when the original is not a plain file.
     */
    public File NextTo(String word) {
        File source = sourcePath == null ? null : new File(sourcePath);
        File folder = source != null && source.isFile() ? source.getParentFile()
                : new Cache$1(this, 4).GetFolder(Constants.FileSaveLocation.Regular, Environment.DIRECTORY_MOVIES);
        folder.mkdirs();
        String name = fileName == null ? "video.mp4" : fileName;
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        return new File(folder, base + "_" + word + "_" + System.currentTimeMillis() + ".mp4");
    }

    /** Writes the video; the viewer gets POSITION back, with RESULT_OK once it is written. */
    public void Compose(Mp4Composer mp4Composer) {
        output = new File(mp4Composer.destPath);
        composer = mp4Composer.listener(new Mp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onCompleted() {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{output.getAbsolutePath()}, null, null);
                runOnUiThread(() -> Done(RESULT_OK));
            }

            @Override
            public void onCanceled() {
                runOnUiThread(() -> Done(RESULT_CANCELED));
            }

            @Override
            public void onFailed(Exception exception) {
                Log.e("talkitloudTAG", "Composer::" + exception);
                output.delete();
                runOnUiThread(() -> Done(RESULT_FIRST_USER));
            }
        }).start();
    }

    public void Done(int result) {
        setResult(result, new Intent().putExtra("POSITION", position));
        finish();
    }

    @Override
    public void onBackPressed() {
        Done(RESULT_CANCELED);
    }
}
