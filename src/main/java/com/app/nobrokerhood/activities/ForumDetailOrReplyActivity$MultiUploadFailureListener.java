package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

class ForumDetailOrReplyActivity$MultiUploadFailureListener implements OnFailureListener {
    final ForumReplyImageUploadListener uploadListener;

    ForumDetailOrReplyActivity$MultiUploadFailureListener(ForumReplyImageUploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void onFailure(Exception e) {}
}
