// Stand-in for com.moengage.core.MoEHelper (MoEngage SDK, not served here): the user's unique id
// is kept on the device, as the SDK does before syncing; nothing is sent.
package com.moengage.core;

import android.content.Context;

public class MoEHelper {

    private static MoEHelper instance;

    private String uniqueId;

    private MoEHelper() {
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    /** Ignored until the SDK is initialised, as the SDK does. */
    public synchronized void setUniqueId(String uniqueId) {
        if (MoEngage.isInitialised()) {
            this.uniqueId = uniqueId;
        }
    }
}
