package com.app.nobrokerhood.activities;

import ag.g_2;

import app.util.AppLog;

class DocUploadFailureListener implements g_2 {
    final DocUploadListener uploadListener;

    DocUploadFailureListener(DocUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
    }
}
