package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

import app.util.AppLog;

class ForumReplyDocUrlListener implements OnSuccessListener<Uri> {
    final ForumReplyDocUploadListener uploadListener;

    ForumReplyDocUrlListener(ForumReplyDocUploadListener docUploadListener) {
        this.uploadListener = docUploadListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        try {
            AppLog.debug("uploading_piicture", "onSuccess: uri= " + uri.toString());
            // This changes the JSON object shared with ForumReplyDocUploadListener. The reply is
            // sent with 9, where the audio chain passes 11. Exceptions are only logged.
            this.uploadListener.json.put("docUrl", uri.toString());
            this.uploadListener.activity.sendReply("", null, null, null, this.uploadListener.json.toString(), 9);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
