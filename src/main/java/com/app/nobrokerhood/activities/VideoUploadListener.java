/*
 * Runs when a video upload completes: it dismisses the dialog that belongs to the upload mode,
 * then requests the stored file's download URL, handing itself to VideoUrlListener and
 * VideoUploadFailureListener.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.UploadTask;

class VideoUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

     final StartNewForumActivity activity;
     /**
      * Mode passed from uploadVideo; 4 selects videoProgressDialog, and any other value selects
      * uploadDialog.
      */
     final int source;

     VideoUploadListener(StartNewForumActivity activity1, int source) {
        activity = activity1;
        this.source = source;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot1) {
        if (source != 4) {
            activity.uploadDialog.dismiss();
        } else {
            activity.videoProgressDialog.dismiss();
        }

        activity.uploadTask.getDownloadUrl().addOnSuccessListener(new VideoUrlListener(this)
        ).addOnFailureListener(new VideoUploadFailureListener(this));
    }

}
