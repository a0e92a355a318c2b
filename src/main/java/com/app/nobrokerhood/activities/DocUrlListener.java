package com.app.nobrokerhood.activities;

import ag.h_2;

import android.net.Uri;

import app.util.AppLog;

class DocUrlListener implements h_2<Uri> {
    final DocUploadListener uploadListener;

    DocUrlListener(DocUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        try {
            AppLog.debug("uploading_piicture", ("onSuccess: uri= " + uri.toString()));
            uploadListener.json.put("docUrl", uri.toString());
            uploadListener.chatActivity.sendMessage(uploadListener.json.toString(), "", 9, null, uploadListener.chatActivity.threadKey);
            uploadListener.chatActivity.clearReply();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
