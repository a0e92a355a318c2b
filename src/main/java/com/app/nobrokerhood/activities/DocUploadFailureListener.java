package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

class DocUploadFailureListener implements OnFailureListener {
    final DocUploadListener uploadListener;

    DocUploadFailureListener(DocUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
    }
}
