package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

class MediaUploadFailureListener implements OnFailureListener {
    final MediaUploadListener uploadListener;

    MediaUploadFailureListener(MediaUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
    }
}
