/*
 * Receives a finished Firebase Storage upload of an audio reply and passes it on toward a forum
 * reply through the stored file's download URL. The activity, dialog, storage reference and JSON
 * payload are kept here so that the two follow-up listeners can reach them later.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.ProgressDialog;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.util.AppLog;

import org.json.JSONObject;

/**
 * Success step of an audio upload. It dismisses the dialog, then chains ForumReplyAudioUrlListener
 * and ForumReplyAudioUploadFailureListener onto fileRef.getDownloadUrl().
 */
class ForumReplyAudioUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    /**
     * These fields are shared with the two follow-up listeners. The URL listener writes into json
     * and calls sendReply on activity, and the failure listener uses activity for its toast.
     */
    final ForumDetailOrReplyActivity activity;
    final ProgressDialog dialog;
    final StorageReference fileRef;
    final JSONObject json;

    ForumReplyAudioUploadListener(ForumDetailOrReplyActivity activity, ProgressDialog progressDialog, StorageReference storageReference, JSONObject json) {
        this.activity = activity;
        this.dialog = progressDialog;
        this.fileRef = storageReference;
        this.json = json;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // The dialog is dismissed before the URL is requested, so it is already gone whichever
        // follow-up listener runs. Neither of them dismisses it again.
        this.dialog.dismiss();
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.getMetadata().getSizeBytes());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.getMetadata().getCreationTimeMillis() + ",URL:" + this.fileRef.getDownloadUrl());
        // getDownloadUrl starts a second asynchronous request. A reply is sent only if this
        // request succeeds; if it fails, the user sees a generic error toast and no reply is sent.
        this.fileRef.getDownloadUrl().addOnSuccessListener(new ForumReplyAudioUrlListener(this)).addOnFailureListener(new ForumReplyAudioUploadFailureListener(this));
    }
}
