/*
 * Shows one image enlarged in a title-less dialog with a cancel button. onCreateView inflates the
 * layout and calls initViews. initViews reads the image URL and an optional error drawable from
 * the arguments, then loads the URL with Glide, using a small progress drawable while loading and
 * the error drawable on failure. Clicking the cancel view dismisses the dialog.
 */
package com.app.nobrokerhood.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PhotoEnlargeDialogFragment extends SuperDialogFragment implements View.OnClickListener {

    private View rootView;

    private ImageView photoView, cancelButton;
    String imageUrl = null;
    private int placeholderImage = 0;

    /**
     * The image URL is stored under the bundleTitleKey key. The placeholder is read only when that
     * key is present; otherwise imageUrl stays null and placeholderImage stays 0.
     */
    private void getData() {

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("bundleTitleKey")) {

            imageUrl = bundle.getString("bundleTitleKey");
            placeholderImage = bundle.getInt("bundle_placeholder");
        }

        Log.e("Ravi", "getData: " + imageUrl);
    }

    private void initViews() {
        photoView = rootView.findViewById(R.id.photoView);

        cancelButton = rootView.findViewById(R.id.imageViewCancel);
        cancelButton.setOnClickListener(PhotoEnlargeDialogFragment.this);

        getData();

        // getInt returns 0 for a missing key, so 0 means no drawable was supplied and the profile
        // placeholder is used instead.
        if (placeholderImage == 0)
            placeholderImage = R.drawable.ic_services_profile_placeholder;

        // A null or empty URL skips loading, so the ImageView keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(imageUrl))
            Glide.with(this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.progress_bar_small).
                    error(placeholderImage)).load(imageUrl).into(photoView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewCancel) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, so the title is removed
        // here, right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        rootView = layoutInflater.inflate(R.layout.activity_photo_enlarge, viewGroup, false);
        initViews();
        return rootView;
    }

}
