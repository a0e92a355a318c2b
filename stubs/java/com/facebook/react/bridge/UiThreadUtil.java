// Stand-in for com.facebook.react.bridge.UiThreadUtil (React Native bridge); the served
// react-native 0.20.1 artifact is far older than the rest of the build, and only this one helper
// is used.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    private static Handler mainHandler;

    private UiThreadUtil() {
    }

    /** Runs the runnable on the main thread, after what is already queued there. */
    public static void runOnUiThread(Runnable runnable) {
        synchronized (UiThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
