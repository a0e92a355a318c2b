package com.app.nobrokerhood.activities;

/**
 * Root of the app's own activity levels (BaseActivity, BaseActivity5, the promotion screens). Code
 * that only needs "one of our screens" (fragments that show dialogs on their host, the guard
 * directory adapters) casts to this type.
 */
public abstract class SuperActivity extends BaseScreenshotActivity {

    /**
     * True while one of the app's screens is resumed, that is, while the app is in the foreground.
     * BaseScreenshotActivity keeps this flag for all its subclasses in onResume / onPause.
     */
    public static boolean isAppInForeground() {
        return BaseScreenshotActivity.Companion.isActivityResumed();
    }
}
