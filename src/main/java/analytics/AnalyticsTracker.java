package analytics;

/**
 * Logs the user's actions on a screen as analytics events. Screens hold one and call it with the
 * name of each action.
 */
public interface AnalyticsTracker {

    void trackEvent(String action);

    /** The same as {@link #trackEvent(String)}; some screens call it by this name. */
    void track(String action);
}
