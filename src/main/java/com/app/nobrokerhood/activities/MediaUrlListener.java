/*
 * Receives the download URL of an uploaded media file and passes it, with the stored media type
 * and file name, to the chat screen's sendAttachment.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

import app.util.AppLog;

class MediaUrlListener implements OnSuccessListener<Uri> {
    final MediaUploadListener uploadListener;

    MediaUrlListener(MediaUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        AppLog.debug("uploading_piicture", ("onSuccess: uri= " + uri.toString()));
        // Unlike the audio and document chains, this builds no JSON and catches no exception.
        uploadListener.chatActivity.sendAttachment(uri.toString(), uploadListener.mediaType, uploadListener.fileName);
    }
}
