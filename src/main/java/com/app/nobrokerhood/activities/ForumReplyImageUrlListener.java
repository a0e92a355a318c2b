package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

class ForumReplyImageUrlListener implements OnSuccessListener<Uri> {
    final ForumReplyImageUploadListener uploadListener;

    ForumReplyImageUrlListener(ForumReplyImageUploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void onSuccess(Uri uri) {
        // Guarded because the dialog may be null or no longer showing.
        if (uploadListener.dialog != null && uploadListener.dialog.isShowing()) {
            uploadListener.dialog.dismiss();
        }
        String imageUri = uri.toString();

        // Drop the uploaded entry and continue with the remaining images
        uploadListener.list.remove(0);
        if (uploadListener.activity.selectedImagePaths == null)
            uploadListener.activity.selectedImagePaths = new ArrayList<>();
        uploadListener.activity.selectedImagePaths.add(imageUri);
        // The URL is recorded before the next upload starts, so selectedImagePaths keeps the order
        // in which images finished.
        uploadListener.activity.uploadImages(uploadListener.list);

        uploadListener.activity.imageListRecyclerView.setVisibility(View.VISIBLE);
        uploadListener.activity.imageListRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
