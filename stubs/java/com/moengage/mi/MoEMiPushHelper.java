// Stand-in for com.moengage.mi.MoEMiPushHelper (MoEngage Mi push module, not served here): it
// keeps the Mi app credentials and region it is initialised with; no push service is reached.
package com.moengage.mi;

import android.content.Context;

import com.xiaomi.channel.commonutils.android.Region;

public class MoEMiPushHelper {

    private static MoEMiPushHelper instance;

    private String appKey;
    private String appId;
    private Region region;

    private MoEMiPushHelper() {
    }

    public static synchronized MoEMiPushHelper getInstance() {
        if (instance == null) {
            instance = new MoEMiPushHelper();
        }
        return instance;
    }

    public synchronized void initialiseMiPush(Context context, String appKey, String appId, Region region) {
        this.appKey = appKey;
        this.appId = appId;
        this.region = region;
    }
}
