/*
 * Handles a failed download-URL lookup in the audio upload chain by logging the exception and
 * showing a generic error toast on the chat screen.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;

class AudioUploadFailureListener implements OnFailureListener {
    final AudioUploadListener uploadListener;

    AudioUploadFailureListener(AudioUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.debug("uploading_piicture", ("faileeeeeeeeeeeeeeee "));
        AppLog.logException(e);
        // Both the toast text and its context come from the ChatActivity held by the originating
        // success listener.
        DoorUtilities.getInstance().showToast(uploadListener.chatActivity.getString(R.string.something_went_wrong), uploadListener.chatActivity);
    }
}
