package com.selvitro.talkitloud.SpaceProj;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener that does nothing; classId 0 is attached to Uri loads and 1 to path loads, and
 * neither branch acts on the result.
 */
public final class SpacePhotoGalleryAdapter$1 implements RequestListener<Drawable> {
    public final int $r8$classId;

    public SpacePhotoGalleryAdapter$1(int classId) {
        this.$r8$classId = classId;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public final boolean onResourceReady(Drawable obj, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Both branches only cast the drawable, so a load is never consumed or blocked here.
        switch (this.$r8$classId) {
            case 0:
                Drawable drawable = (Drawable) obj;
                return false;
            default:
                Drawable pathDrawable = (Drawable) obj;
                return false;
        }
    }
}
