package com.selvitro.talkitloud.filterOES;

/** An entry of a filter list: its label and its filter type. */
public class videoeditor_opengl_item {
    public final String name;
    /**
     * Holds the filterId given to the constructor, not a filter object.
     */
    public final int mFilter;

    public videoeditor_opengl_item(String name, int filterId) {
        this.name = name;
        this.mFilter = filterId;
    }
}
