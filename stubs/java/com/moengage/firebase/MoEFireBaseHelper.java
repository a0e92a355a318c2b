// Stand-in for com.moengage.firebase.MoEFireBaseHelper (MoEngage FCM module, not served here): the
// push token passed in is kept; nothing registers it anywhere.
package com.moengage.firebase;

import android.content.Context;

public class MoEFireBaseHelper {

    private static MoEFireBaseHelper instance;

    private String pushToken;

    private MoEFireBaseHelper() {
    }

    public static synchronized MoEFireBaseHelper getInstance() {
        if (instance == null) {
            instance = new MoEFireBaseHelper();
        }
        return instance;
    }

    public synchronized void passPushToken(Context context, String token) {
        pushToken = token;
    }
}
