package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Failure step of the image chain. It only logs, because ImageUploadListener has already dismissed
 * the dialog.
 */
class ForumDetailOrReplyActivity$ImageUploadFailureListener implements OnFailureListener {
    final ForumDetailOrReplyActivity$ImageUploadListener uploadListener;

    ForumDetailOrReplyActivity$ImageUploadFailureListener(ForumDetailOrReplyActivity$ImageUploadListener imageUploadListener) {
        this.uploadListener = imageUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
    }
}
