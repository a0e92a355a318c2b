/*
 * Runs when a notification is dismissed. It first reports the dismissal for tracked notifications.
 * It then cleans up according to the messageType extra, with at most one branch running. Last, it
 * logs an analytics event. A BUTTON type with action notification_cancelled stops the messaging
 * service's ringtone. CHAT with a threadId drops that thread's cached messages. VOIP_NOTIFICATION
 * stops the call ringtone.
 */
package com.app.nobrokerhood.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.ApiClient;
import app.util.AppLog;
import app.util.CallRingtoneWrapper;
import app.util.DoorUtilities;

public class NotificationDismissBroadcastReceiver extends BroadcastReceiver {

    private final String messageTypeKey = "messageType";

    public NotificationDismissBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("uniqueCode") && !TextUtils.isEmpty(intent.getStringExtra("uniqueCode"))) {
            // Every "0:" in the code is removed before tracking; e.g. "0:abc123" becomes "abc123".
            new ApiClient().trackNotificationStatus(intent.getStringExtra("uniqueCode").replace("0:", ""), "DISMISS");
        }

        // Type and action comparisons ignore case, so "button" also matches BUTTON.
        if (intent != null && intent.getAction() != null && intent.hasExtra(messageTypeKey) && intent.getStringExtra(messageTypeKey).equalsIgnoreCase("BUTTON") && intent.getAction().equalsIgnoreCase("notification_cancelled")) {
            DoorFirebaseMessagingService.stopRingtone();
        } else if (intent != null && intent.hasExtra(messageTypeKey) && intent.getStringExtra(messageTypeKey).equalsIgnoreCase("CHAT") && intent.hasExtra("threadId")) {
            NotificationActionReceiver.removeChatNotification(null, intent.getStringExtra("threadId"));
        } else if (intent != null && intent.hasExtra(messageTypeKey) && intent.getStringExtra(messageTypeKey).equalsIgnoreCase("VOIP_NOTIFICATION")) {
            AppLog.error("NotificationDismissBroadcastReceiver", "notification dismissed");
            CallRingtoneWrapper.getInstance().stop();

        }


        // The event name includes the type, e.g. CHAT gives notification_dismiss_CHAT. Without the
        // extra, the plain notification_dismiss is logged.
        if (intent != null && intent.hasExtra(messageTypeKey)) {
            AppLog.debug("NotificationDismissBroadcastReceiver", intent.getStringExtra(messageTypeKey) + " Notification Dismissed");
            DoorUtilities.getInstance().logEventSimple("notification_dismiss_" + intent.getStringExtra(messageTypeKey));
        } else {
            DoorUtilities.getInstance().logEventSimple("notification_dismiss");

        }

    }
}
