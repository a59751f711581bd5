package com.selvitro.shadercam.RecordableSurface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The filter camera's drawing surface: the renderer draws the filtered camera picture on it. */
public class RecordableSurfaceView extends SurfaceView {
    public RecordableSurfaceView(Context context) {
        super(context);
    }

    public RecordableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
