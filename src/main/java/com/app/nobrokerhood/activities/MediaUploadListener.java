/*
 * Runs when a media file finishes uploading to Firebase Storage: it dismisses a progress dialog,
 * logs the stored size and creation time, then requests the download URL from the same reference.
 * It hands itself on so MediaUrlListener can send the attachment using its mediaType and fileName.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.ProgressDialog;

import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;
import app.util.AppLog;

class MediaUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final ProgressDialog dialog;
    final StorageReference storageRef;
    final String fileName;
    final ChatActivity chatActivity;
    /**
     * Picks which dialog is dismissed and is passed to sendAttachment along with the URL.
     */
    final int mediaType;

    MediaUploadListener(ChatActivity chatActivity, int mediaType, ProgressDialog dialog, StorageReference storageRef, String fileName) {
        this.chatActivity = chatActivity;
        this.mediaType = mediaType;
        this.dialog = dialog;
        this.storageRef = storageRef;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // Media type 4 uses the activity's own progress dialog
        if (mediaType == 4) {
            chatActivity.progressDialog.dismiss();
        } else {
            // For every type other than 4, the dialog given to the constructor is dismissed.
            dialog.dismiss();
        }
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.getMetadata().getSizeBytes());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.getMetadata().getCreationTimeMillis() + ",URL:" + storageRef.getDownloadUrl());
        // The URL is fetched in a second asynchronous step; success and failure are handled by
        // separate listeners that both reference this one.
        storageRef.getDownloadUrl().addOnSuccessListener(new MediaUrlListener(this)).addOnFailureListener(new MediaUploadFailureListener(this));
    }
}
