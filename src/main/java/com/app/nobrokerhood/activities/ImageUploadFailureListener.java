/*
 * Handles a failed download-URL lookup after an image upload, using the shared ImageUploadListener
 * to reach the activity and its pending image list.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import com.app.nobrokerhood.R;

import app.util.AppLog;
import app.util.DoorUtilities;

/**
 * Logs, tells the user, and goes on with the remaining queued images.
 */
class ImageUploadFailureListener implements OnFailureListener {

     final ImageUploadListener listener;

     ImageUploadFailureListener(ImageUploadListener listener1) {
        listener = listener1;
    }

    @Override
    public void onFailure(Exception exception) {
        AppLog.logException(exception);
        DoorUtilities.getInstance().showToast(listener.activity.getResources().getString(R.string.something_went_wrong), listener.activity);
        // The failed image is the head of the list; dropping it lets uploadImages move on, and an
        // empty list ends the chain.
        listener.list.remove(0);
        listener.activity.uploadImages(listener.list);
    }
}
