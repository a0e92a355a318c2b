package com.app.nobrokerhood.activities;

import ag.OnSuccessListener;

import android.app.ProgressDialog;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.util.AppLog;

import org.json.JSONObject;

/**
 * Success step of an image upload. It dismisses the dialog, then chains ImageUrlSuccessListener
 * and ImageUploadFailureListener onto fileRef.l().
 */
class ForumDetailOrReplyActivity$ImageUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final ForumDetailOrReplyActivity activity;
    final ProgressDialog dialog;
    final StorageReference fileRef;
    final JSONObject json;

    ForumDetailOrReplyActivity$ImageUploadListener(ForumDetailOrReplyActivity chatActivity, ProgressDialog progressDialog, StorageReference storageReference, JSONObject json) {
        this.activity = chatActivity;
        this.dialog = progressDialog;
        this.fileRef = storageReference;
        this.json = json;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // The dialog is closed before the second step starts, so neither the success nor the
        // failure listener has to close it.
        this.dialog.dismiss();
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.c().w());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.c().x() + ",URL:" + this.fileRef.l());
        this.fileRef.l().i(new ForumDetailOrReplyActivity$ImageUrlSuccessListener(this)).f(new ForumDetailOrReplyActivity$ImageUploadFailureListener(this));
    }
}
