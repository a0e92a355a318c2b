package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Failure step of the audio chain. It only logs, because ForumReplyAudioUploadListener has already dismissed
 * the dialog.
 */
class ForumDetailOrReplyActivity$ImageUploadFailureListener implements OnFailureListener {
    final ForumReplyAudioUploadListener uploadListener;

    ForumDetailOrReplyActivity$ImageUploadFailureListener(ForumReplyAudioUploadListener audioUploadListener) {
        this.uploadListener = audioUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
    }
}
