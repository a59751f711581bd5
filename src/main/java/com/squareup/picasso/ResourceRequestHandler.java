package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Replaces Picasso's class of this name at run time, so it keeps that role: with a Context it
 * loads android.resource pictures for every Picasso. The app's own no-argument form is its video
 * thumbnail handler: it answers "video:&lt;path&gt;" requests (context holds the scheme) with the
 * video's thumbnail.
 */
public class ResourceRequestHandler extends RequestHandler {
    public static final String SCHEME_VIDEO = "video";
    /** Picasso's Context, or the scheme "video" of the app's handler. */
    public final Object context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    public ResourceRequestHandler() {
        this.context = SCHEME_VIDEO;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // The video handler accepts only uris whose scheme is "video"; a request with no uri is
        // refused.
        if (SCHEME_VIDEO.equals(context)) return data.uri != null && SCHEME_VIDEO.equals(data.uri.getScheme());
        // A nonzero resource id is enough; otherwise the uri's scheme must be android.resource.
        return data.resourceId != 0 || "android.resource".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        if (SCHEME_VIDEO.equals(context)) {
            // The scheme and its colon are cut off, e.g. "video:/sdcard/a.mp4" becomes
            // "/sdcard/a.mp4".
            String path = request.uri.toString().substring(SCHEME_VIDEO.length() + 1);
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            // A missing thumbnail fails the request instead of returning no bitmap.
            if (thumbnail == null) throw new IOException("No thumbnail for " + path);
            return new Result(thumbnail, Picasso.LoadedFrom.DISK);
        }
        // Only the Context form reaches here, so this cast holds.
        Resources resources = Utils.getResources((Context) context, request);
        Bitmap bitmap = BitmapFactory.decodeResource(resources, Utils.getResourceId(resources, request));
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
