/*
 * Runs as a short-lived foreground service while one chat or forum thread in the Firebase Realtime
 * Database syncs. Each start shows a notification, then attaches a ValueEventListener at
 * chat/{societyId}/{threads or forum}/{threadId}. The first data delivery or a cancellation
 * removes the notification and the listener, and a five-second Handler timeout checks for the same
 * cleanup if neither arrives. The handler, runnable, listener and reference fields are shared
 * between onStartCommand and the cleanup helpers, and each start overwrites them.
 */
package com.app.nobrokerhood.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.util.AppLog;

public class ChatSyncForegroundService extends Service {

    /**
     * Serves as both the foreground notification id and the request code of the DoorSplashScreen
     * PendingIntent, which isNotificationVisible later looks up with the same code.
     */
    private final int notificationId = 1243;
    private Handler handler;
    private Runnable timeoutRunnable;
    private ValueEventListener chatListener;
    private DatabaseReference chatReference;

    public ChatSyncForegroundService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.error("ChatSyncForegroundServi", "onStartCommand: ");
        String input = intent.getStringExtra("inputExtra");
        createNotificationChannel2();
        Intent notificationIntent = new Intent(this, DoorSplashScreen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                notificationId, notificationIntent, PendingIntent.FLAG_MUTABLE);

        // The channel id must match the one created in createNotificationChannel2.
        // setTimeoutAfter(5000) lets the system remove the notification itself after five seconds,
        // the same delay as the Handler timeout below.
        Notification notification = new NotificationCompat.Builder(this, "ChatSyncForegroundService")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(input)
                .setSmallIcon(R.drawable.notification_small)
                .setTimeoutAfter(5000)
                .setAutoCancel(true)
                .build();
        startForeground(notificationId, notification);
        // A previous start's pending timeout is removed before the handler field is replaced,
        // because afterwards no reference to the old Handler remains to cancel it.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);  // Remove timeout callback
        }


        // Created on the thread running onStartCommand, which is the main thread for a Service, so
        // the timeout runs there too.
        handler=new Handler();
        if(intent.hasExtra("societyId")&&intent.hasExtra("threadId")) {
            String societyId = intent.getStringExtra("societyId");
            String threadId = intent.getStringExtra("threadId");
            String chatType = intent.getStringExtra("chatType");
            String type;
            // NEW_CHAT maps to the threads node, and FORUM_REPLY or FORUM_CREATION to the forum
            // node. Any other or missing chatType leaves type null, so no listener or timeout is
            // set and the notification only ends through its own five-second timeout.
            if ("NEW_CHAT".equalsIgnoreCase(chatType)) {
                type = "threads";
            } else if ("FORUM_REPLY".equalsIgnoreCase(chatType) || "FORUM_CREATION".equalsIgnoreCase(chatType)) {
                type = "forum";
            } else {
                type = null;
            }
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(threadId) && !TextUtils.isEmpty(societyId)) {
                chatReference =  FirebaseDatabase.getInstance().getReference()
                        .child("chat")
                        .child(societyId)
                        .child(type)
                        .child(threadId);
                chatListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        AppLog.error("ChatSyncForegroundServi", "onDataChange");
                        dismissNotification();
                        removeChatListener();
                        cancelTimeout();

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        AppLog.error("ChatSyncForegroundServi", "onCancelled");
                        dismissNotification();
                        removeChatListener();
                    }
                };
                chatReference.addValueEventListener(chatListener);
                timeoutRunnable=new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppLog.error("ChatSyncForegroundServi", "onCancelled");
                            // Cleanup happens only when isNotificationVisible reports true.
                            // Otherwise the listener stays attached.
                            if (isNotificationVisible()) {
                                removeChatListener();
                                dismissNotification();
                            }
                        }catch (Exception e){
                            AppLog.logException(e);
                        }
                    }
                };

                handler.postDelayed(timeoutRunnable,5000);
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, unless
        // a new start request arrives.
        return START_NOT_STICKY;
    }
    /**
     * Cancels the notification by id and leaves foreground state, which also removes the
     * notification. The service itself is not stopped here.
     */
    private void dismissNotification(){
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            stopForeground(true);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    private void createNotificationChannel2() {
        // Notification channels exist only from API 26. Creating a channel again with the same id
        // on later starts does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ChatSyncForegroundService",
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    /**
     * Reports whether a PendingIntent matching the DoorSplashScreen intent and request code still
     * exists, because FLAG_NO_CREATE returns null instead of creating one. The PendingIntent built
     * in onStartCommand uses the same target and code, so this reflects that PendingIntent rather
     * than what the notification shade shows.
     */
    private  boolean isNotificationVisible() {
        // Intent to launch the activity associated with the notification
        Intent intent = new Intent(this, DoorSplashScreen.class);

        // Flags to check if the PendingIntent already exists
        int flags = PendingIntent.FLAG_NO_CREATE;

        // Request code for the PendingIntent
        int requestCode = notificationId;

        // Look up the PendingIntent without creating a new one
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, flags);

        // Check if the PendingIntent exists
        boolean isNotificationVisible=pendingIntent != null;
        AppLog.error("ChatSyncForegroundServi", "isNotificationVisible : "+isNotificationVisible);
        return isNotificationVisible;
    }
    // Remove the Firebase listener
    private void removeChatListener() {
        // Both fields stay null until a start with valid ids, so this check lets the cleanup paths
        // run in any order.
        if (chatReference!=null && chatListener != null) {
            chatReference.removeEventListener(chatListener);
        }
    }

    // Cancel the timeout runnable
    private void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);  // Remove timeout callback
        }
    }
}
