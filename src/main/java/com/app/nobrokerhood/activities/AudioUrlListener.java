/*
 * Receives the download URL of an uploaded audio file, stores it under "audioUrl" in the shared
 * JSON payload, sends that payload as a chat message of type 11 on the activity's current thread,
 * then clears the reply state.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

import app.util.AppLog;

class AudioUrlListener implements OnSuccessListener<Uri> {
    final AudioUploadListener uploadListener;

    AudioUrlListener(AudioUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        try {
            AppLog.debug("uploading_piicture", ("onSuccess: uri= " + uri.toString()));
            uploadListener.json.put("audioUrl", uri.toString());
            uploadListener.chatActivity.sendMessage(uploadListener.json.toString(), "", 11, null, uploadListener.chatActivity.threadKey);
            uploadListener.chatActivity.clearReply();
        } catch (Exception e) {
            // JSON or send errors are only logged here, and the user sees no toast.
            AppLog.logException(e);
        }
    }
}
