/*
 * Takes over once a document has reached Firebase Storage and turns the stored file into a forum
 * reply by way of its download URL. The fields are captured at construction and read later by the
 * follow-up listeners.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.ProgressDialog;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.util.AppLog;

import org.json.JSONObject;

/**
 * Success step of a document upload. It closes the dialog first, then chains
 * ForumReplyDocUrlListener and ForumReplyDocUploadFailureListener onto fileRef.getDownloadUrl().
 */
class ForumReplyDocUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    /**
     * json is the reply payload that the URL listener extends with a "docUrl" key before sending.
     * fileRef must point at the file this upload wrote, because its download URL is what gets
     * sent.
     */
    final ForumDetailOrReplyActivity activity;
    final ProgressDialog dialog;
    final StorageReference fileRef;
    final JSONObject json;

    ForumReplyDocUploadListener(ForumDetailOrReplyActivity activity, ProgressDialog progressDialog, StorageReference storageReference, JSONObject json) {
        this.activity = activity;
        this.dialog = progressDialog;
        this.fileRef = storageReference;
        this.json = json;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // No later step in the document chain dismisses this dialog, so it has to close here when
        // the upload succeeds.
        this.dialog.dismiss();
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.getMetadata().getSizeBytes());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.getMetadata().getCreationTimeMillis() + ",URL:" + this.fileRef.getDownloadUrl());
        // Only a successful URL lookup leads to sendReply. If the lookup fails, a generic error
        // toast is shown and no reply goes out.
        this.fileRef.getDownloadUrl().addOnSuccessListener(new ForumReplyDocUrlListener(this)).addOnFailureListener(new ForumReplyDocUploadFailureListener(this));
    }
}
