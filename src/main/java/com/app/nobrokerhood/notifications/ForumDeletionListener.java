/*
 * Watches a database query for a forum item's status and posts the prepared notification once the
 * item's status is DELETED. DoorFirebaseMessagingService creates the listener and supplies the
 * notification id, builder and query. The listener uses that service's static notificationManager
 * and clearNotification to post and later remove the notification under the "forum_tag" tag. After
 * a deletion is seen, the listener detaches from the query.
 */
package com.app.nobrokerhood.notifications;

import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import app.util.AppLog;

import org.json.JSONObject;

class ForumDeletionListener implements ValueEventListener {
    final int notificationId;
    final NotificationCompat.Builder builder;
    final Query query;
    final DoorFirebaseMessagingService service;

    ForumDeletionListener(DoorFirebaseMessagingService service, int id, NotificationCompat.Builder builder, Query query) {
        notificationId = id;
        this.service = service;
        this.builder = builder;
        this.query = query;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        AppLog.debug("DoorFirebaseMessagingSe", "onCancelled: ");
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        AppLog.debug("DoorFirebaseMessagingSe", "onDataChange: " + snapshot.getKey());
        try {
            // The value is expected to be a JSON string. Empty or missing values are skipped, and
            // parse or type errors go to the catch, where they are only logged.
            String statusData = snapshot.getValue(String.class);
            if (!TextUtils.isEmpty(statusData)) {
                JSONObject res = new JSONObject(statusData);
                if ("DELETED".equalsIgnoreCase(res.optString("status"))) {
                    DoorFirebaseMessagingService.notificationManager.notify("forum_tag", notificationId, builder.build());
                    // Shows the notification for 10000 ms, then clears it through the service with
                    // the same tag and id.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug("DoorFirebaseMessagingSe", "notification cleared");
                            DoorFirebaseMessagingService.clearNotification(service, "forum_tag", notificationId);
                        }
                    }, 10000);
                    // Detaching here keeps later status updates from posting the same notification
                    // again.
                    query.removeEventListener(ForumDeletionListener.this);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
