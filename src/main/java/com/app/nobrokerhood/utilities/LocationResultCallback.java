/*
 * Receives the single fresh location that FetchLocationCallback requests when no cached location
 * exists. It cancels the pending timeout, reports the location or a failure, hides the progress
 * dialog and, when asked to, closes the host activity.
 */
package com.app.nobrokerhood.utilities;

import android.app.Activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationResultCallback extends LocationCallback {
    final FetchLocationCallback owner;

    LocationResultCallback(FetchLocationCallback owner) {
        this.owner = owner;
    }

    //called when requestLocationUpdates in FetchLocationCallback delivers a result.
    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Removing the timeout first stops onTimeout from also reaching the listener after this
        // result.
        owner.handler.removeCallbacks(owner.timeoutRunnable);
        // A result with no location is reported as onFail, not onTimeout.
        if (locationResult == null || locationResult.getLastLocation() == null) {
            owner.listener.onFail();
        } else {
            owner.listener.onLocationFetched(locationResult.getLastLocation());
        }
        LocationHelper.showProgress(owner.context, owner.dialog, false);
        if (owner.finishOnResult && owner.context instanceof Activity)
            ((Activity) owner.context).finish();
    }
}
