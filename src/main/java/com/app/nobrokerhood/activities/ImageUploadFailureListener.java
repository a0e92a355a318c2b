package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Only logs. The remaining queued images are not uploaded after this.
 */
class ImageUploadFailureListener implements OnFailureListener {

     final ImageUploadListener listener;

     ImageUploadFailureListener(ImageUploadListener listener1) {
        listener = listener1;
    }

    @Override
    public void onFailure(Exception exception) {
        AppLog.logException(exception);
    }
}
