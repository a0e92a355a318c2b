package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;

/**
 * Only logs. The reply or video dialog was dismissed earlier, and the reply input is left as typed
 * because clearReplyInput runs only on success.
 */
class ForumReplyMediaUploadFailureListener implements OnFailureListener {
    final ForumReplyMediaUploadListener uploadListener;

    ForumReplyMediaUploadFailureListener(ForumReplyMediaUploadListener mediaUploadListener) {
        this.uploadListener = mediaUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
    }
}
