/*
 * Pairs a view holder with two sets of layout bounds, and names four kinds of item animation.
 */
package com.selvitro.talkitloud.zoomablerecycler;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public final class AnimatedItem {
    public final RecyclerView.ViewHolder viewHolder;
    /**
     * Bounds before and after layout; the Rects are kept by reference, so later edits to either
     * object show here.
     */
    public final Rect preRect, postRect;

    public AnimatedItem(RecyclerView.ViewHolder viewHolder, Rect preRect, Rect postRect) {
        this.viewHolder = viewHolder;
        this.preRect = preRect;
        this.postRect = postRect;
    }

    public enum Type {
        DISAPPEARANCE,
        APPEARANCE,
        PERSISTENCE,
        CHANGE
    }
}
