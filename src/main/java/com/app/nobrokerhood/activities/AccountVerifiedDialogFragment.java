/*
 * Shows the account-verified layout as a dialog with one okay button that closes it. onCreateView
 * inflates the layout without attaching it, keeps the root view in rootView and wires the button
 * to dismiss.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperDialogFragment;

public class AccountVerifiedDialogFragment extends SuperDialogFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.activity_user_account_verified, container, false);
        View okayButton = rootView.findViewById(R.id.okayButton);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;

    }
}
