// Stand-in for com.moengage.pushbase.MoEPushHelper (MoEngage push module, not served here): a
// payload is MoEngage's when it carries push_from=moengage, as the SDK checks; a payload handed
// over is kept (the last one), and no campaign notification is drawn.
package com.moengage.pushbase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MoEPushHelper {

    private static MoEPushHelper instance;

    private Map<String, String> lastPayload;

    private MoEPushHelper() {
    }

    public static synchronized MoEPushHelper getInstance() {
        if (instance == null) {
            instance = new MoEPushHelper();
        }
        return instance;
    }

    public boolean isFromMoEngagePlatform(Map<String, String> pushPayload) {
        return pushPayload != null && "moengage".equals(pushPayload.get("push_from"));
    }

    public synchronized void handlePushPayload(Context context, Map<String, String> pushPayload) {
        lastPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
    }
}
