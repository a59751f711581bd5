package androidx.mediarouter.app;

/** Compile-time shape of mediarouter's route list (not used by the app). */
public class MediaRouteDynamicChooserDialog$RecyclerAdapter {
    /**
     * Exists for compilation only; nothing here ever sets it.
     */
    public MediaRouteDynamicChooserDialog this$0;
}
