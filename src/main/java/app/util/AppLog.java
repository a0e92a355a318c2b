package app.util;

import android.util.Log;

import com.app.nobrokerhood.app.DoorAppController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import prefs.PrefsManager;

/**
 * The flag is read once when the class loads and defaults to false, so every message goes to
 * Crashlytics unless the preference is set. Call refreshLoggingFlag after the preference changes.
 * The two outputs are exclusive: while logging is enabled, nothing reaches Crashlytics.
 */
public class AppLog {

    private static boolean unusedFlag = false;

    // Configurable flag to enable or disable app-level logging
    public static boolean loggingEnabled =
            PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "prefEnableHoodLogs", false);

    /**
     * Logs a debug message.
     * If logging is enabled, logs to console (Logcat).
     * Otherwise, logs to Firebase Crashlytics.
     */
    public static void debug(String tag, String message){
        // Crashlytics entries join tag and message as "tag::message", so tag "Chat" with message
        // "sent" becomes "Chat::sent".
        if (loggingEnabled)
            Log.d(tag, message);
        else
            FirebaseCrashlytics.getInstance().log(tag + "::" + message);
    }

    /**
     * Logs an error message.
     * If logging is enabled, logs to console (Logcat).
     * Otherwise, logs to Firebase Crashlytics.
     */
    public static void error(String tag, String message){
        if (loggingEnabled)
            Log.e(tag, message);
        else
            FirebaseCrashlytics.getInstance().log(tag + "::" + message);
    }

    /**
     * Logs an informational message.
     * If logging is enabled, logs to console (Logcat).
     * Otherwise, logs to Firebase Crashlytics.
     */
    public static void info(String tag, String message){
        if (loggingEnabled)
            Log.i(tag, message);
        else
            FirebaseCrashlytics.getInstance().log(tag + "::" + message);
    }

    /**
     * Refreshes the logging flag based on current user preferences.
     * Useful if logging preference changes at runtime.
     */
    public static void refreshLoggingFlag() {
        loggingEnabled = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "prefEnableHoodLogs", false);
    }

    /**
     * Logs an exception stack trace.
     * If logging is enabled, prints to console (Logcat).
     * Otherwise, logs to Firebase Crashlytics.
     */
    public static void logException(Throwable e) {
        // When enabled, the trace goes to standard error instead of being recorded as a non-fatal
        // in Crashlytics.
        if (loggingEnabled)
            e.printStackTrace();
        else
            FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Logs a verbose-level message.
     * If logging is enabled, logs to console (Logcat).
     * Otherwise, logs to Firebase Crashlytics.
     */
    public static void verbose(String tag, String message){
        if (loggingEnabled)
            Log.v(tag, message);
        else
            FirebaseCrashlytics.getInstance().log(tag + "::" + message);
    }
}
