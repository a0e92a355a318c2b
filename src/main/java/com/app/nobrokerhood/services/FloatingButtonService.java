/*
 * Shows a draggable floating button over other apps and keeps it alive as a foreground service.
 * onCreate inflates the overlay, wires a close icon and a touch listener, and adds the view to the
 * WindowManager. onStartCommand stores the start intent, so a short tap can open
 * NotificationActivityForApproval with that intent's extras. After a tap the service stops itself,
 * and onDestroy removes the overlay. The layoutParams field is shared between the initial add and
 * every drag update.
 */
package com.app.nobrokerhood.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.NotificationActivityForApproval;

import app.util.AppLog;

public class FloatingButtonService extends Service {

    private WindowManager windowManager;
    private View floatingView; // Your custom floating button layout
    /**
     * Set on each start and read when the button is tapped. It may be null, so its extras are
     * copied only when present.
     */
    private Intent serviceIntent;
    WindowManager.LayoutParams layoutParams;
    /**
     * Exclusive upper bound, in milliseconds, on the time from finger down to finger up for a
     * touch to count as a tap.
     */
    private int clickThresholdMs = 200;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            LayoutInflater inflater = LayoutInflater.from(this);
            floatingView = inflater.inflate(R.layout.floating_head_layout, null);

            // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY, because TYPE_PHONE
            // is no longer accepted for overlays there. Earlier versions use TYPE_PHONE.
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else{
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // WRAP_CONTENT sizes the window to the button, and FLAG_NOT_FOCUSABLE keeps key input
            // going to the app underneath.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

            // Initial position on screen
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, so the
            // button starts at the left edge, 100 px below the top.
            layoutParams.x = 0;
            layoutParams.y = 100;
            ((ImageView) floatingView.findViewById(R.id.closeActivity)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // stopSelf leads to onDestroy, which removes the overlay view.
                    stopSelf();
                }
            });
            // Implement drag functionality
            floatingView.setOnTouchListener(
                    new View.OnTouchListener() {
                        private int startParamX;
                        private int startParamY;
                        private float startRawX;
                        private float startRawY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Positions are tracked in raw screen coordinates because the view
                            // itself moves while dragging, which would shift any view-relative
                            // coordinates.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    startParamX = layoutParams.x;
                                    startParamY = layoutParams.y;
                                    startRawX = event.getRawX();
                                    startRawY = event.getRawY();
                                    return true;
                                // The window moves by the finger's travel since the down event.
                                // For example, down at raw (300, 500) with params (0, 100), then a
                                // move to (340, 520), gives params (40, 120).
                                case MotionEvent.ACTION_MOVE:
                                    layoutParams.x = startParamX + (int) (event.getRawX() - startRawX);
                                    layoutParams.y = startParamY + (int) (event.getRawY() - startRawY);
                                    windowManager.updateViewLayout(floatingView, layoutParams);
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    float startX = event.getX();
                                    float startY = event.getY();
                                    long duration = event.getEventTime() - event.getDownTime();
                                    // Only the press duration decides: a 150 ms touch counts as a
                                    // tap even if the finger moved, and a 350 ms one does not.
                                    if (isAClick(duration)) {
                                        // The button was tapped briefly
                                        try {
                                            Intent intent = new Intent(FloatingButtonService.this, NotificationActivityForApproval.class);
                                            // NEW_TASK is required to start an activity from a
                                            // Service context. The start intent's extras are
                                            // forwarded to the approval screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            if (serviceIntent != null && serviceIntent.getExtras() != null) {
                                                intent.putExtras(serviceIntent.getExtras());
                                            }

                                            // Get the PendingIntent to trigger the new activity
                                            PendingIntent pendingIntent = PendingIntent.getActivity(
                                                    FloatingButtonService.this,
                                                    0,
                                                    intent,
                                                    0
                                            );

                                            // Send the PendingIntent to start the new activity
                                            pendingIntent.send();

                                        } catch (PendingIntent.CanceledException e) {
                                            e.printStackTrace();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // The service stops after a tap whether or not the launch
                                        // succeeded.
                                        stopSelf();
                                        AppLog.error("App","You clicked!");
                                    } else {
                                        // There was a drag or long press
                                        AppLog.error("App","Not clicked!");
                                    }

                                    return true;
                            }
                            // Reached for actions not handled above, such as ACTION_CANCEL.
                            // Returning false leaves them unconsumed.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

            // Add the floating button to the WindowManager
            windowManager.addView(floatingView, layoutParams);
        }
        catch (SecurityException e) {
            AppLog.logException(e);
        }
        catch (Exception e) {
            AppLog.logException(e);
        }

    }


    /**
     * With the 200 ms threshold, a duration of 199 returns true and 200 returns false.
     */
    private boolean isAClick(long duration) {
        return duration < clickThresholdMs;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // floatingView is set even when addView failed in onCreate, so removeView can throw
            // IllegalArgumentException for a view that is not attached. That case is ignored.
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
        }
        catch (IllegalArgumentException e) {
        }
        catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.serviceIntent = intent;

        // From API 26, a service started for the foreground must call startForeground, so a blank
        // notification is posted on its own channel. Below API 26 no notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "nobroker_channel";
            String channelName = "Acme Channels";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setSmallIcon(R.drawable.notification_small)
                    .setContentTitle("")
                    .setContentText("").build();
            startForeground(1, notification);
        }
        // Service's default return, START_STICKY, lets the system restart the service after it is
        // killed. The restart delivers a null intent, which leaves serviceIntent null.
        return super.onStartCommand(intent, flags, startId);
    }
}
