package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnFailureListener;

class ForumReplyImageUploadFailureListener implements OnFailureListener {
    final ForumReplyImageUploadListener uploadListener;

    ForumReplyImageUploadFailureListener(ForumReplyImageUploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void onFailure(Exception e) {}
}
