/*
 * After a reply's media file has been stored, this closes the progress dialog and asks for the
 * file's download URL. On success ForumReplyMediaUrlListener sends the media; on failure
 * ForumReplyMediaUploadFailureListener reports it. Both read activity, mediaType and fileName back
 * from this object.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.util.AppLog;

/**
 * Success step for reply media. mediaType picks which dialog to close and is passed on to
 * sendMedia together with fileName.
 */
class ForumReplyMediaUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final ForumDetailOrReplyActivity activity;
    final int mediaType;
    final StorageReference fileRef;
    final String fileName;

    ForumReplyMediaUploadListener(ForumDetailOrReplyActivity activity, int mediaType, StorageReference storageReference, String fileName) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.fileRef = storageReference;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // Only mediaType 4 dismisses videoProgressDialog. Every other value dismisses replyDialog.
        if (this.mediaType != 4) {
            this.activity.replyDialog.dismiss();
        } else {
            this.activity.videoProgressDialog.dismiss();
        }
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.getMetadata().getSizeBytes());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.getMetadata().getCreationTimeMillis() + ",URL:" + this.fileRef.getDownloadUrl());
        // getDownloadUrl is called again here, apart from the call in the log line above; both
        // listeners attach to this second call's task.
        this.fileRef.getDownloadUrl().addOnSuccessListener(new ForumReplyMediaUrlListener(this)).addOnFailureListener(new ForumReplyMediaUploadFailureListener(this));
    }
}
