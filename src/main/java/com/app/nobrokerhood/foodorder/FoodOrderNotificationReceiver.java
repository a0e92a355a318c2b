/*
 * Handles accept, reject and cancel actions sent from a food order notification, apart from the
 * approval screen. For each action it stops the ringtone, sends the state change where there is
 * one, cancels the notification whose id is the hash code of the order body id, and posts a
 * FoodOrderDismissedEvent so that an open approval screen drops the same order. Intents without an
 * action or an order extra are ignored.
 */
package com.app.nobrokerhood.foodorder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import com.app.nobrokerhood.models.FoodOrder;

import events.FoodOrderDismissedEvent;

import app.util.AppLog;
import app.util.CallRingtoneWrapper;

public class FoodOrderNotificationReceiver extends BroadcastReceiver {
    private FoodOrderApiClient apiClient = new FoodOrderApiClient();

    private void acceptOrder(FoodOrder order) {
        // A null callback is passed, so the result is only logged by the client.
        apiClient.acceptOrder(order.getBody().getId(), order.getHeader().getOrigin(), null);
    }

    private void rejectOrder(FoodOrder order) {
        apiClient.declineOrder(order.getBody().getId(), order.getHeader().getOrigin(), null);
    }

    private void cancelNotification(Context context, FoodOrder order) {
        if (order != null) {
            // Same id scheme as the approval screen, so either side can cancel the notification.
            int id = order.getBody().getId().hashCode();
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }
    }

    private void postOrderDismissed(int hashCode, FoodOrder order) {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new FoodOrderDismissedEvent(hashCode, order));
    }

    private void dismissOrder(FoodOrder order) {
        // The id hash travels with the order so the subscriber can match the order on screen by
        // id, without relying on FoodOrder equality.
        int hashCode = order.getBody().getId().hashCode();
        postOrderDismissed(hashCode, order);
    }

    private void resetState() {
        try {
            CallRingtoneWrapper crw = CallRingtoneWrapper.getInstance();
            crw.stop();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // This extra key differs from the one the approval screen reads its order from.
        FoodOrder order = (FoodOrder) intent.getSerializableExtra("android.extra.food.order");
        if (order == null) {
            return;
        }
        // Actions other than these three match no case and do nothing.
        switch (action) {
            case "android.action.food.accept": {
                resetState();
                acceptOrder(order);
                cancelNotification(context, order);
                dismissOrder(order);
                break;
            }
            case "android.action.food.reject": {
                resetState();
                rejectOrder(order);
                cancelNotification(context, order);
                dismissOrder(order);
                break;
            }
            case "android.action.notification.cancel": {
                resetState();
                dismissOrder(order);
                cancelNotification(context, order);
                break;
            }
        }
    }
}
