package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Failure step of the audio chain. It only logs, because ForumReplyAudioUploadListener has already
 * dismissed the dialog.
 */
class ForumReplyAudioUploadFailureListener implements OnFailureListener {
    final ForumReplyAudioUploadListener uploadListener;

    ForumReplyAudioUploadFailureListener(ForumReplyAudioUploadListener audioUploadListener) {
        this.uploadListener = audioUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
    }
}
