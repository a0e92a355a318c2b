/*
 * Shows a non-cancellable progress dialog with a message taken from the "TITLE" argument, which
 * the constructor sets to "Please wait...". show adds the fragment directly in a transaction and
 * sets addPending, so repeated show calls made before that commit runs do not add it twice.
 * onCreate and both dismiss methods clear the flag, so a later show can add the fragment again.
 */
package com.app.nobrokerhood.fragments;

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

import app.util.AppLog;

public class ProgressDialogFragment extends DialogFragment{
    private RelativeLayout relativeLayout;
    private TextView textView;
    private boolean addPending;
    /**
     * Callers may replace these arguments before show to change the message.
     */
    public ProgressDialogFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "Please wait...");
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By now the pending add has taken effect, so isAdded takes over as the guard.
        addPending = false;
    }

    // A dismiss may come before the pending add has run, so a later show adds it again.
    @Override
    public void dismiss() {
        addPending = false;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        addPending = false;
        super.dismissAllowingStateLoss();
    }

    /**
     * The layout is widened to the screen width. "loading..." is used only when the arguments have
     * no TITLE.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        relativeLayout = getView().findViewById(R.id.relativeLayout);
        textView = getView().findViewById(R.id.textViewDescription);
        relativeLayout.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
        String message = getArguments().getString("TITLE", "loading...");
        textView.setText(message);
    }
    /**
     * Back presses and outside touches cannot close the dialog. The title bar is removed here,
     * before the dialog's content is set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_progress_dialog, container, false);

    }


    /**
     * commit throws IllegalStateException once the activity state is saved. The exception is
     * logged, and because addPending is set only after commit, it stays false and a later show can
     * retry.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction;
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            // A fragment that is already added, or whose add is still pending, is not added again,
            // so repeated show calls are harmless.
            if (!isAdded() && !addPending) {
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commit();
                addPending = true;
            }
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }
}
