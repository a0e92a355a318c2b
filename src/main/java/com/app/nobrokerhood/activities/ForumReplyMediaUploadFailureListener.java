package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;

/**
 * Logs and tells the user. The reply or video dialog was dismissed earlier, and the reply input is
 * left as typed because clearReplyInput runs only on success.
 */
class ForumReplyMediaUploadFailureListener implements OnFailureListener {
    final ForumReplyMediaUploadListener uploadListener;

    ForumReplyMediaUploadFailureListener(ForumReplyMediaUploadListener mediaUploadListener) {
        this.uploadListener = mediaUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
        AppLog.logException(e);
        DoorUtilities.getInstance().showToast(uploadListener.activity.getString(R.string.something_went_wrong), uploadListener.activity);
    }
}
