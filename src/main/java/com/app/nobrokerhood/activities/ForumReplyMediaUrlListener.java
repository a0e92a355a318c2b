/*
 * Final step of the reply media chain: it takes the stored file's download URL, clears the reply
 * input, then sends the media with the type and name kept by ForumReplyMediaUploadListener.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

import app.util.AppLog;

class ForumReplyMediaUrlListener implements OnSuccessListener<Uri> {
    final ForumReplyMediaUploadListener uploadListener;

    ForumReplyMediaUrlListener(ForumReplyMediaUploadListener mediaUploadListener) {
        this.uploadListener = mediaUploadListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        AppLog.debug("uploading_piicture", "onSuccess: uri= " + uri.toString());
        this.uploadListener.activity.clearReplyInput();
        this.uploadListener.activity.sendMedia(uri.toString(), this.uploadListener.mediaType, this.uploadListener.fileName);
    }
}
