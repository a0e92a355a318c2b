/*
 * Completion handler for a last-known-location request. A cached location is passed straight to
 * the listener. If there is none, it starts a timeout and asks for a single fresh update.
 * TimeoutRunnable and LocationResultCallback both hold this object and read its listener, dialog,
 * client, handler and finish flag. The timeout runnable is posted before updates are requested, so
 * it can still end the fetch if the update request fails.
 */
package com.app.nobrokerhood.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class FetchLocationCallback implements OnCompleteListener<Location> {

    final LocationHelper.LocationFetchListener listener;
    final int timeout;
    final Context context;
    final ProgressDialog dialog;
    final FusedLocationProviderClient client;
    /**
     * True when the fetch was started from the LocationHelper activity, so that activity closes
     * once a result arrives.
     */
    final boolean finishOnResult;
    Handler handler;
    /**
     * Both are set only on the no-cached-location path. The timeout uses them to cancel, and the
     * update callback uses them to clear the timer.
     */
    Runnable timeoutRunnable;
    LocationCallback updateCallback;

    FetchLocationCallback(LocationHelper.LocationFetchListener listener, Context context, ProgressDialog dialog, boolean finishOnResult, FusedLocationProviderClient client, int timeout) {
        this.listener = listener;
        this.context = context;
        this.dialog = dialog;
        this.finishOnResult = finishOnResult;
        this.client = client;
        this.timeout = timeout;
        // A Handler made with no arguments uses the looper of the thread running the constructor,
        // so the timeout runs on that thread.
        handler = new Handler();
    }

    //called when getLastLocation is complete;
    public void onComplete(Task<Location> task) {
        // A failed task makes getResult throw, so it is handled like a missing cached location.
        Location location = task.isSuccessful() ? task.getResult() : null;
        if (location != null) {
            listener.onLocationFetched(location);
            LocationHelper.showProgress(context, dialog, false);
            if (finishOnResult && context instanceof Activity)
                ((Activity) context).finish();
        } else {
            //when lastLocation is null;
            timeoutRunnable = new TimeoutRunnable(this);
            //start timer to complete if the location update dint't fetch the location
            handler.postDelayed(timeoutRunnable, timeout);

            //start fetching location
            updateCallback = new LocationResultCallback(this);
            LocationHelper.requestLocationUpdates(context, client, updateCallback, timeout);
        }
    }


}
