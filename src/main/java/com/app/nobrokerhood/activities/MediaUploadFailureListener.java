package com.app.nobrokerhood.activities;

import ag.g_2;

import app.util.AppLog;

class MediaUploadFailureListener implements g_2 {
    final MediaUploadListener uploadListener;

    MediaUploadFailureListener(MediaUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
    }
}
