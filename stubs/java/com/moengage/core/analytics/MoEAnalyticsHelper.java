// Stand-in for com.moengage.core.analytics.MoEAnalyticsHelper (MoEngage SDK, not served here): the
// install or update status is kept on the device; nothing is tracked or sent.
package com.moengage.core.analytics;

import android.content.Context;

import com.moengage.core.model.AppStatus;

public final class MoEAnalyticsHelper {

    private static AppStatus appStatus;

    private MoEAnalyticsHelper() {
    }

    public static synchronized void setAppStatus(Context context, AppStatus status) {
        appStatus = status;
    }
}
