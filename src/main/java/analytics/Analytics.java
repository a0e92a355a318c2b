package analytics;

import android.text.TextUtils;

import app.util.DoorUtilities;

/**
 * The app's analytics tracker. An action is logged through DoorUtilities (which writes it to the
 * app log): under the tracker's category (the feature, e.g. "Amenities" or "Classes") with the
 * action as its parameter, or, without a category, as an event of its own name.
 */
public class Analytics implements AnalyticsTracker {

    private final String category;

    public Analytics() {
        this(null);
    }

    public Analytics(String category) {
        this.category = category;
    }

    @Override
    public void trackEvent(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.isEmpty(category)) {
            DoorUtilities.getInstance().logEvent(action);
        } else {
            DoorUtilities.getInstance().logEvent(category, action);
        }
    }

    @Override
    public void track(String action) {
        trackEvent(action);
    }

    /** The same as {@link #trackEvent(String)}, the name the payment screens call. */
    public void logEvent(String action) {
        trackEvent(action);
    }
}
