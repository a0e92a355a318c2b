package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;

/**
 * Failure step of the audio chain. It logs and tells the user; ForumReplyAudioUploadListener has
 * already dismissed the dialog.
 */
class ForumReplyAudioUploadFailureListener implements OnFailureListener {
    final ForumReplyAudioUploadListener uploadListener;

    ForumReplyAudioUploadFailureListener(ForumReplyAudioUploadListener audioUploadListener) {
        this.uploadListener = audioUploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", "faileeeeeeeeeeeeeeee ");
        AppLog.logException(e);
        DoorUtilities.getInstance().showToast(uploadListener.activity.getString(R.string.something_went_wrong), uploadListener.activity);
    }
}
