package com.app.nobrokerhood.activities;

import ag.h_2;

import android.app.ProgressDialog;

import com.google.firebase.storage.j0_2;
import com.google.firebase.storage.j_2;

import app.util.AppLog;

class MediaUploadListener implements h_2<j0_2.b_2> {
    final ProgressDialog dialog;
    final j_2 storageRef;
    final String fileName;
    final ChatActivity chatActivity;
    final int mediaType;

    MediaUploadListener(ChatActivity chatActivity, int mediaType, ProgressDialog dialog, j_2 storageRef, String fileName) {
        this.chatActivity = chatActivity;
        this.mediaType = mediaType;
        this.dialog = dialog;
        this.storageRef = storageRef;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(j0_2.b_2 taskSnapshot) {
        // Media type 4 uses the activity's own progress dialog
        if (mediaType == 4) {
            chatActivity.progressDialog.dismiss();
        } else {
            dialog.dismiss();
        }
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.c().w());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.c().x() + ",URL:" + storageRef.l());
        storageRef.l().i(new MediaUrlListener(this)).f(new MediaUploadFailureListener(this));
    }
}
