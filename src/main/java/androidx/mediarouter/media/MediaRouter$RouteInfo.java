package androidx.mediarouter.media;

/**
 * Compile-time shape of mediarouter's route (the library is not used by the app): the library code
 * merged into ItemClickListener (classId 1) selects one.
 */
public class MediaRouter$RouteInfo {
    public void select() {
        // Fails at once, because this app never has any route to select.
        throw new UnsupportedOperationException("No media routes in this app");
    }
}
