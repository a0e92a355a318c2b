/*
 * Receives an uploaded image's download URL, adds it to the activity's attachment list, removes
 * the finished head of the queue, starts the next upload if any remain, and redraws the thumbnail
 * strip.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import android.net.Uri;

import app.util.AppLog;

class ImageUrlListener implements OnSuccessListener<Uri> {

     final ImageUploadListener listener;

     ImageUrlListener(ImageUploadListener listener1) {
        listener = listener1;
    }

    @Override
    public void onSuccess(Uri downloadUrl) {

        String url = downloadUrl.toString();
        AppLog.error(listener.activity.getTAG(), "uploaded image " + url);
        listener.activity.imageUrls.add(url);
        listener.list.remove(0);
        if (listener.list.size() > 0) {
            listener.activity.uploadImages(listener.list);
        }
        listener.activity.imageRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
