package com.app.nobrokerhood.activities;

import ag.OnSuccessListener;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.util.AppLog;

/**
 * Success step for reply media. mediaType picks which dialog to close and is passed on to
 * sendMedia together with fileName.
 */
class ForumDetailOrReplyActivity$ReplyUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final ForumDetailOrReplyActivity activity;
    final int mediaType;
    final StorageReference fileRef;
    final String fileName;

    ForumDetailOrReplyActivity$ReplyUploadListener(ForumDetailOrReplyActivity chatActivity, int i, StorageReference storageReference, String str) {
        this.activity = chatActivity;
        this.mediaType = i;
        this.fileRef = storageReference;
        this.fileName = str;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // Only mediaType 4 dismisses videoProgressDialog. Every other value dismisses replyDialog.
        if (this.mediaType != 4) {
            this.activity.replyDialog.dismiss();
        } else {
            this.activity.videoProgressDialog.dismiss();
        }
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.c().w());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.c().x() + ",URL:" + this.fileRef.l());
        this.fileRef.l().i(new ForumDetailOrReplyActivity$ReplyUrlSuccessListener(this)).f(new ForumDetailOrReplyActivity$ReplyUploadFailureListener(this));
    }
}
