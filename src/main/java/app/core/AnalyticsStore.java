package app.core;

/**
 * Small pieces of state kept for analytics events.
 * <p>
 * The open time of a hybrid (web) screen is AppSession.lastSyncTime, which the hybrid page reads
 * back through HybridWebFragment.getLastSyncTime(); both setters record it there. The forum flag
 * makes the home screen log its "scrolled to the forum" event once until the screen resumes again.
 */
public class AnalyticsStore {
    public static final AnalyticsStore INSTANCE = new AnalyticsStore();

    private static boolean forumScrollRecorded;

    private AnalyticsStore() {
    }

    /** Records when a hybrid screen was opened from the admin summary. */
    public void setHybridOpenTime(long time) {
        AppSession.INSTANCE.setLastSyncTime(time);
    }

    /** Records when a hybrid screen was opened from a web page. */
    public void setLastSyncTime(long time) {
        AppSession.INSTANCE.setLastSyncTime(time);
    }

    public static boolean isForumScrollRecorded() {
        return forumScrollRecorded;
    }

    public static void setForumScrollRecorded(boolean recorded) {
        forumScrollRecorded = recorded;
    }
}
