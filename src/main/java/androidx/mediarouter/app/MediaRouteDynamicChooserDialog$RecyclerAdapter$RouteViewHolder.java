package androidx.mediarouter.app;

import android.widget.ImageView;
import android.widget.ProgressBar;

/** Compile-time shape of mediarouter's route row (not used by the app). */
public class MediaRouteDynamicChooserDialog$RecyclerAdapter$RouteViewHolder {
    /**
     * These fields exist so that code naming them compiles; nothing here sets them.
     */
    public MediaRouteDynamicChooserDialog$RecyclerAdapter this$1;
    public ImageView mImageView;
    public ProgressBar mProgressBar;
}
