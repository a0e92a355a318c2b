package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Failure step of the document chain. It only logs, because DocUploadListener has already closed
 * the dialog.
 */
class ForumDetailOrReplyActivity$DocUploadFailureListener implements OnFailureListener {
    final ForumDetailOrReplyActivity$DocUploadStep uploadListener;

    ForumDetailOrReplyActivity$DocUploadFailureListener(ForumDetailOrReplyActivity$DocUploadStep docUploadListener) {
        this.uploadListener = docUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
    }
}
