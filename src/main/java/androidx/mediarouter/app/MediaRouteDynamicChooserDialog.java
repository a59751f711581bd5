package androidx.mediarouter.app;

import androidx.mediarouter.media.MediaRouter$RouteInfo;

/** Compile-time shape of mediarouter's route chooser (not used by the app). */
public class MediaRouteDynamicChooserDialog {
    /**
     * Exists for compilation only; nothing here ever sets it.
     */
    public MediaRouter$RouteInfo mSelectingRoute;
}
