package com.selvitro.talkitloud.SpaceProj;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;

/**
 * The listener does nothing: a loaded drawable is cast and then dropped, and failures are ignored.
 */
public class ImageLoadListener implements RequestListener {

    @Override
    public void onResourceReady(Object obj) {
        Drawable drawable = (Drawable) obj;
    }

    @Override
    public void onLoadFailed() {
    }
}
