package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

class ForumDetailOrReplyActivity$MultiUploadFailureListener implements OnFailureListener {
    final ForumDetailOrReplyActivity$MultiUploadCompleteListener uploadListener;

    ForumDetailOrReplyActivity$MultiUploadFailureListener(ForumDetailOrReplyActivity$MultiUploadCompleteListener listener) {
        uploadListener = listener;
    }

    @Override
    public void onFailure(Exception e) {}
}
