package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Failure step of the document chain. It only logs, because DocUploadListener has already closed
 * the dialog.
 */
class ForumDetailOrReplyActivity$DocUploadFailureListener implements OnFailureListener {
    final ForumDetailOrReplyActivity$DocUploadListener uploadListener;

    ForumDetailOrReplyActivity$DocUploadFailureListener(ForumDetailOrReplyActivity$DocUploadListener docUploadListener) {
        this.uploadListener = docUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
    }
}
