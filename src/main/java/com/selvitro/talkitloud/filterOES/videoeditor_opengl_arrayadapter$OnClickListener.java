package com.selvitro.talkitloud.filterOES;

/** A tap on an entry of a filter list. */
public interface videoeditor_opengl_arrayadapter$OnClickListener {
    /**
     * Receives the tapped entry, with its label and filter type.
     */
    void onItemClick(videoeditor_opengl_item item);
}
