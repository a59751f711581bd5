package com.selvitro.talkitloud.Editor;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.talkitloud.Constants;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.TrimmerActivity;
import com.selvitro.talkitloud.filterOES.GlOESCatFilter;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;
import com.selvitro.videoeditor.FillMode;
import com.selvitro.videoeditor.Rotation;
import com.selvitro.videoeditor.composer.Mp4Composer;
import com.selvitro.videoeditor.filter.GlFilter;
import com.selvitro.videoeditor.filter.GlSepiaFilter;

import java.util.ArrayList;

/**
 * Edits a video of the video viewer: the filter chosen from the list is applied while the video
 * is written anew next to the original. Returns POSITION like the trimmer.
 */
public class VideoEditorActivity extends TrimmerActivity {
    public Constants.VideoEditor_FilterType selectedType = Constants.VideoEditor_FilterType.None;

    /** The decoded video's shader for each filter kind that has one; the others copy the picture. */
    public static GlFilter FilterFor(Constants.VideoEditor_FilterType type) {
        switch (type) {
            case ToneFilter:
                return new GlSepiaFilter(13);
            case Brightness:
                return new GlSepiaFilter(5);
            case Sepia:
                return new GlSepiaFilter(9);
            case BlackWhite:
                return new GlSepiaFilter(2);
            case GammaCorrection:
                return new GlSepiaFilter(4);
            default:
                return new GlOESCatFilter(0);
        }
    }

    /** The filter list and the save button. */
    @Override
    public void SetUpScreen() {
        setContentView(R.layout.activity_video_editor);
        ((TextView) findViewById(R.id.txtEditorName)).setText(fileName);
        ((TextView) findViewById(R.id.txtEditorLocation)).setText(getIntent().getStringExtra("sqItem.Location"));
        TextView chosen = findViewById(R.id.txtEditorFilter);
        chosen.setText(selectedType.name());
        ArrayList<videoeditor_opengl_item> items = new ArrayList<>();
        for (Constants.VideoEditor_FilterType type : Constants.VideoEditor_FilterType.values()) {
            items.add(new videoeditor_opengl_item(type.name(), type.ordinal()));
        }
        videoeditor_arrayadapter adapter = new videoeditor_arrayadapter(items, 3);
        adapter.onClickListener = item -> {
            selectedType = Constants.VideoEditor_FilterType.values()[item.mFilter];
            chosen.setText(item.name);
        };
        RecyclerView list = findViewById(R.id.recycle_editor_filters);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        Button save = findViewById(R.id.btnEditorSave);
        save.setOnClickListener(v -> Compose(new Mp4Composer(sourcePath, NextTo("edit").getAbsolutePath())
                .filter(FilterFor(selectedType))
                .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                .rotation(selectedType == Constants.VideoEditor_FilterType.Rotate ? Rotation.ROTATION_90 : Rotation.NORMAL)));
    }
}
