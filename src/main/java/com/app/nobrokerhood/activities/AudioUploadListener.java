/*
 * Runs when an audio file finishes uploading to Firebase Storage: it dismisses the progress
 * dialog, logs the stored size and creation time, then asks the same storage reference for its
 * download URL. It passes itself to the next listeners, so AudioUrlListener and
 * AudioUploadFailureListener can reach its chat screen and JSON payload.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.ProgressDialog;

import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;
import app.util.AppLog;

import org.json.JSONObject;

class AudioUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final ProgressDialog dialog;
    final StorageReference storageRef;
    /**
     * Payload that AudioUrlListener later fills with the audio URL before sending it as the
     * message body.
     */
    final JSONObject json;
    final ChatActivity chatActivity;

    AudioUploadListener(ChatActivity chatActivity, ProgressDialog dialog, StorageReference storageRef, JSONObject json) {
        this.chatActivity = chatActivity;
        this.dialog = dialog;
        this.storageRef = storageRef;
        this.json = json;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // Dismissed before the URL lookup starts, so no dialog stays up while the download URL is
        // being fetched.
        dialog.dismiss();
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.getMetadata().getSizeBytes());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.getMetadata().getCreationTimeMillis() + ",URL:" + storageRef.getDownloadUrl());
        storageRef.getDownloadUrl().addOnSuccessListener(new AudioUrlListener(this)).addOnFailureListener(new AudioUploadFailureListener(this));
    }
}
