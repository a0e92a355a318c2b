/*
 * When the download URL of an uploaded image cannot be fetched, this closes the shared dialog,
 * drops the head of the list and goes on uploading the rest.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

class ForumReplyImageUploadFailureListener implements OnFailureListener {
    final ForumReplyImageUploadListener uploadListener;

    ForumReplyImageUploadFailureListener(ForumReplyImageUploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        if (uploadListener.dialog != null && uploadListener.dialog.isShowing()) uploadListener.dialog.dismiss();
        uploadListener.list.remove(0);
        uploadListener.activity.uploadImages(uploadListener.list);
    }
}
