package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;

import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

import app.util.AppLog;

/**
 * Completion step for one image in the list. The list is shared with ForumReplyImageUrlListener,
 * which shrinks it by one on each success; a failed image is dropped from it here.
 */
class ForumReplyImageUploadListener implements OnCompleteListener<Uri> {
    final ForumDetailOrReplyActivity activity;
    final StorageReference fileRef;
    final ProgressDialog dialog;
    final ArrayList list;

    ForumReplyImageUploadListener(ForumDetailOrReplyActivity activity, StorageReference storageReference, ProgressDialog progressDialog, ArrayList arrayList) {
        this.activity = activity;
        this.fileRef = storageReference;
        this.dialog = progressDialog;
        this.list = arrayList;
    }

    @Override
    public void onComplete(Task<Uri> task) {
        // A failed image is logged and skipped: its dialog closes and the remaining images go on.
        if (task.isSuccessful()) {
            activity.imageLayout.setVisibility(View.VISIBLE);

            fileRef.getDownloadUrl().addOnSuccessListener(new ForumReplyImageUrlListener(this)).addOnFailureListener(new ForumReplyImageUploadFailureListener(this));
        } else {
            AppLog.logException(task.getException());
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            list.remove(0);
            activity.uploadImages(list);
        }
    }
}
