package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

class AudioUploadFailureListener implements OnFailureListener {
    final AudioUploadListener uploadListener;

    AudioUploadFailureListener(AudioUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
    }
}
