package com.selvitro.talkitloud.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The photo viewer's picture: the whole photo fitted in the page. */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER keeps the aspect ratio and shows the whole photo, leaving empty bands where
        // the shapes differ.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
