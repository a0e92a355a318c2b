package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;

/**
 * Failure step of the document chain. It only logs, because ForumReplyDocUploadListener has already
 * closed the dialog.
 */
class ForumReplyDocUploadFailureListener implements OnFailureListener {
    final ForumReplyDocUploadListener uploadListener;

    ForumReplyDocUploadFailureListener(ForumReplyDocUploadListener docUploadListener) {
        this.uploadListener = docUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.logException(e);
        DoorUtilities.getInstance().showToast(uploadListener.activity.getString(R.string.something_went_wrong), uploadListener.activity);
    }
}
