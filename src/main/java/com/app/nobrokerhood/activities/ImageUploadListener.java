/*
 * Runs when one queued image has finished uploading: it closes that image's progress dialog, then
 * asks the storage reference for the file's download URL, passing itself to both URL listeners so
 * they share the activity and the queue.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.ProgressDialog;

import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;

class ImageUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

     final StartNewForumActivity activity;
     final ProgressDialog progressDialog;
     /**
      * The list given to uploadImages; its head is the image that was just uploaded.
      */
     final ArrayList list;

     ImageUploadListener(StartNewForumActivity activity1, ProgressDialog progressDialog1, ArrayList list1) {
        activity = activity1;
        progressDialog = progressDialog1;
        list = list1;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        progressDialog.dismiss();
        // Get the public download URL
        activity.uploadTask.getDownloadUrl().addOnSuccessListener(new ImageUrlListener(this)
        ).addOnFailureListener(new ImageUploadFailureListener(this));


    }


}
