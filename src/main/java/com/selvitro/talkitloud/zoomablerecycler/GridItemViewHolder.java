/*
 * Keeps the cell's views for GridAdapter, looking each one up once by id in the inflated item
 * layout so that binding does no view searches.
 */
package com.selvitro.talkitloud.zoomablerecycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.talkitloud.R;

public final class GridItemViewHolder extends RecyclerView.ViewHolder  {
    public final ImageView Album;
    public final RelativeLayout lyt_checked;
    public final View lyt_parent;
    public final TextView txt_name;

    public GridItemViewHolder(final View v) {
        super(v);

        Album = (ImageView) v.findViewById(R.id.album);
        lyt_checked = (RelativeLayout) v.findViewById(R.id.lyt_checked);
        // Looked up but not stored, so nothing outside the constructor can use it.
        LinearLayout lyt_image = (LinearLayout) v.findViewById(R.id.lyt_image);
        lyt_parent = (View) v.findViewById(R.id.lyt_parent);

        txt_name = (TextView) v.findViewById(R.id.txt_name);

    }
    

}
