/*
 * Runs when a finished video's download URL cannot be fetched; outside mode 4 it dismisses the
 * activity's uploadDialog, and in mode 4 it does nothing.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

class VideoUploadFailureListener implements OnFailureListener {

     final VideoUploadListener listener;

     VideoUploadFailureListener(VideoUploadListener listener1) {
        listener = listener1;
    }

    @Override
    public void onFailure(Exception exception) {
        if (listener.source != 4) {
            listener.activity.uploadDialog.dismiss();
        }
    }

}
