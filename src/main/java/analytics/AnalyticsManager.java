package analytics;

import android.content.Context;

import app.util.AppLog;
import prefs.PrefsManager;

/**
 * Keeps the id under which the app's analytics events are reported (the person and flat, as
 * "personId_apartmentId"). The id is stored, so it survives a restart of the app.
 */
public final class AnalyticsManager {

    private static final String KEY_USER_ID = "analytics_user_id";
    private static AnalyticsManager instance;

    private final Context context;

    private AnalyticsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    public void setUserId(String userId) {
        PrefsManager.getInstance().putString(context, KEY_USER_ID, userId);
        AppLog.info("Analytics", "user id " + userId);
    }
}
