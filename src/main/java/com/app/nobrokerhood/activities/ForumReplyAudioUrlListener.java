package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

import app.util.AppLog;

class ForumReplyAudioUrlListener implements OnSuccessListener<Uri> {
    final ForumReplyAudioUploadListener uploadListener;

    ForumReplyAudioUrlListener(ForumReplyAudioUploadListener audioUploadListener) {
        this.uploadListener = audioUploadListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        try {
            AppLog.debug("uploading_piicture", "onSuccess: uri= " + uri.toString());
            // This writes into the JSON object held by ForumReplyAudioUploadListener, so the
            // caller's object gains the "audioUrl" key. Any exception skips the reply and is
            // only logged.
            this.uploadListener.json.put("audioUrl", uri.toString());
            this.uploadListener.activity.sendReply("", null, null, null, this.uploadListener.json.toString(), 11);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
