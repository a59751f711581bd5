package com.selvitro.talkitloud.Editor;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.selvitro.talkitloud.zoomablerecycler.GridItemClickListener;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_arrayadapter$OnClickListener;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;

import java.util.ArrayList;

/** A strip of filter buttons, one per entry; a tap goes to onClickListener. */
public class videoeditor_arrayadapter extends RecyclerView.Adapter<videoeditor_arrayadapter.Holder> {
    public final String TAG = "talkitloudTAG";
    public final ArrayList<videoeditor_opengl_item> items;
    public final int classId;
    public videoeditor_opengl_arrayadapter$OnClickListener onClickListener;

    public videoeditor_arrayadapter(ArrayList<videoeditor_opengl_item> items, int classId) {
        this.items = items;
        this.classId = classId;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final MaterialButton button;

        Holder(MaterialButton button) {
            super(button);
            this.button = button;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialButton button = new MaterialButton(parent.getContext());
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        button.setAllCaps(false);
        return new Holder(button);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        videoeditor_opengl_item item = items.get(position);
        holder.button.setText(item.name);
        holder.button.setOnClickListener(new GridItemClickListener(this, item, position, 3));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
