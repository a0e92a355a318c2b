/*
 * Shows a progress dialog that the user cannot cancel and that has no title bar. Its message comes
 * from the "TITLE" argument, or "loading..." when that key is absent. onCreateView inflates the
 * layout, and onActivityCreated looks the views up and fills them, so the arguments Bundle must be
 * set before the fragment is shown. show still works when it is called after the host's state has
 * been saved.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.nobrokerhood.R;

public class LoadingDialogFragment extends DialogFragment {
    private RelativeLayout containerLayout;
    private TextView descriptionView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        containerLayout = getView().findViewById(R.id.relativeLayout);
        descriptionView = getView().findViewById(R.id.textViewDescription);
        // Sets the content's minimum width to the display width in pixels, so the message row
        // spans the screen.
        containerLayout.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
        String title = getArguments().getString("TITLE", "loading...");
        descriptionView.setText(title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here and not after the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
