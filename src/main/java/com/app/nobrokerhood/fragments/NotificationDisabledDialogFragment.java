/*
 * Shows a dialog that logs an analytics event on opening. Allow opens the system notification
 * settings through the host activity and then dismisses; deny only dismisses.
 */
package com.app.nobrokerhood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;

import app.util.DoorUtilities;

public class NotificationDisabledDialogFragment extends SuperDialogFragment implements View.OnClickListener {
    private View rootview;

    private TextView allowTextView;
    private TextView denyTextView;


    private void initViews() {
        allowTextView = (TextView) rootview.findViewById(R.id.allowTextView);
        denyTextView = (TextView) rootview.findViewById(R.id.denyTextView);

        allowTextView.setOnClickListener(this);
        denyTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.allowTextView:
                // The host must be a BaseScreenshotActivity, or this cast throws
                // ClassCastException.
                DoorUtilities.getInstance().openNotificationSettings((BaseScreenshotActivity) getActivity());
                dismiss();
                break;
            case R.id.denyTextView:
                dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_notification_disabled_dialog, container, false);
        DoorUtilities.getInstance().logEventSimple("open_notification_disable_dialogue");
        // The lookup needs rootview, so it must follow the inflation above.
        initViews();
        return rootview;
    }
}
