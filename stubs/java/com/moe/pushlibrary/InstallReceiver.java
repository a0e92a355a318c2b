// Stand-in for com.moe.pushlibrary.InstallReceiver (MoEngage SDK, not served here): the install
// referrer broadcast's "referrer" is kept on the device, as the SDK does before tracking it;
// nothing is tracked or sent.
package com.moe.pushlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String value = intent.getExtras().getString("referrer");
        if (value != null) {
            synchronized (InstallReceiver.class) {
                referrer = value;
            }
        }
    }
}
