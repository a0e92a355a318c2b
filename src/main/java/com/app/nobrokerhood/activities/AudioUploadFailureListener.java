package com.app.nobrokerhood.activities;

import ag.g_2;

import app.util.AppLog;

class AudioUploadFailureListener implements g_2 {
    final AudioUploadListener uploadListener;

    AudioUploadFailureListener(AudioUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
    }
}
