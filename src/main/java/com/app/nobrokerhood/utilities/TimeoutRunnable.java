/*
 * Runs when no fresh location has arrived within the timeout. It hides the dialog, tells the
 * listener, cancels the pending update request and closes the host activity if asked.
 */
package com.app.nobrokerhood.utilities;

import android.app.Activity;

class TimeoutRunnable implements Runnable {

    final FetchLocationCallback owner;

    TimeoutRunnable(FetchLocationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LocationHelper.showProgress(owner.context, owner.dialog, false);
        if (owner.listener != null)
            owner.listener.onTimeout();
        // Cancelling the request stops a late location from also reaching the listener through
        // LocationResultCallback.
        owner.client.removeLocationUpdates(owner.updateCallback);

        //close activity on completion if opened anywhere outside the context of activity
        if (owner.finishOnResult && owner.context instanceof Activity)
            ((Activity) owner.context).finish();
    }
}
