package androidx.work.impl.constraints.trackers;

/**
 * The shape of the network callback that FileUtilIntentService$1$1 (classId 4,
 * Glide code merged into the app) reads its owner from. work-runtime is not a dependency, and
 * nothing creates one.
 */
public final class NetworkStateTracker24$networkCallback$1 {
    /**
     * Read as the owner, and never assigned here.
     */
    public Object this$0;
}
