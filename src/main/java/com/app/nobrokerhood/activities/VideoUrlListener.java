/*
 * Adds a finished video's download URL to the activity's attachment list and redraws the thumbnail
 * strip; unlike the image path, there is no queue to advance.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

class VideoUrlListener implements OnSuccessListener<Uri> {

     final VideoUploadListener listener;

     VideoUrlListener(VideoUploadListener listener1) {
        listener = listener1;
    }

    @Override
    public void onSuccess(Uri downloadUrl) {

        String url = downloadUrl.toString();
        listener.activity.imageUrls.add(url);
        listener.activity.imageRecyclerView.getAdapter().notifyDataSetChanged();
    }

}
