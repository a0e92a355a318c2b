package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

class ForumDetailOrReplyActivity$MultiUploadFailureListener implements OnFailureListener {
    final ForumDetailOrReplyActivity$MultiUploadCompleteStep uploadListener;

    ForumDetailOrReplyActivity$MultiUploadFailureListener(ForumDetailOrReplyActivity$MultiUploadCompleteStep listener) {
        uploadListener = listener;
    }

    @Override
    public void onFailure(Exception e) {}
}
