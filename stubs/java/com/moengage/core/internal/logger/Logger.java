// Stand-in for com.moengage.core.internal.logger.Logger (MoEngage SDK internals, not served here):
// a message is built only when printed, and printed to the device log at its level (1 error,
// 2 warning, 3 info, 4 debug, 5 verbose).
package com.moengage.core.internal.logger;

import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class Logger {

    private static final String TAG = "MoEngage";

    private Logger() {
    }

    public static void print(int logLevel, Function0<String> message) {
        print(logLevel, null, message);
    }

    public static void print(int logLevel, Throwable throwable, Function0<String> message) {
        String text = message.invoke();
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priorityOf(logLevel), TAG, text);
    }

    private static int priorityOf(int logLevel) {
        switch (logLevel) {
            case 1:
                return Log.ERROR;
            case 2:
                return Log.WARN;
            case 3:
                return Log.INFO;
            case 4:
                return Log.DEBUG;
            default:
                return Log.VERBOSE;
        }
    }
}
