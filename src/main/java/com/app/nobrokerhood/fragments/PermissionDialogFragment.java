/*
 * Shows a full-width dialog explaining why a permission is needed, with content chosen by two
 * string arguments. "bundleTitleKey" picks the icon and text. "bundle_key" decides what the second
 * button does: "denied" opens this app's system settings page, and "permission" runs the
 * PermissionTask the caller supplied. The first button only dismisses. Callers must set the
 * arguments, and the task if they need one, before show, because both are read when the view is
 * created or clicked.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nobrokerhood.R;

import app.util.AppLog;

import listeners.PermissionTask;

public class PermissionDialogFragment extends SuperDialogFragment implements View.OnClickListener {

    String permissionType;
    String accessType;
    ImageView imageViewIcon;
    TextView textViewHeader;
    TextView textViewContent;
    TextView actionOneTextView;
    TextView actionTwoTextView;

    /**
     * Set by setPermissionHelper rather than stored in the arguments, so a dialog the system
     * recreates has no task, and the click handler checks for null.
     */
    PermissionTask permissionHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_permission_dialog, container, false);

    }

    /**
     * The arguments must be read and the views found before the labels are set. If accessType
     * matches neither value, the second button keeps its layout text.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBundleData();
        initViews(view);
        initListeners();
        if ("denied".equalsIgnoreCase(accessType)) {
            actionTwoTextView.setText("Settings");
        } else if ("permission".equalsIgnoreCase(accessType)) {
            actionTwoTextView.setText("Continue");
        }
        // A permissionType with no case here leaves the layout's default icon and text.
        switch (permissionType) {
            case "permission_call": {
                imageViewIcon.setImageResource(R.drawable.ic_call_permission);
                textViewHeader.setText("Need permission to make a call");
                textViewContent.setText("GatePal needs permission to initiate the call.");
                break;
            }
            case "permission_contacts": {
                imageViewIcon.setImageResource(R.drawable.ic_contact_permission);
                textViewHeader.setText("Need permission to access your contacts");
                textViewContent.setText("GatePal needs permission to access your contacts.");
                break;
            }
            case "permission_phone_state": {
                imageViewIcon.setImageResource(R.drawable.ic_contact_permission);
                textViewHeader.setText("Need phone state permission");
                textViewContent.setText("GatePal needs permission to access your phone sate.");
                break;
            }
            // Write and gallery requests share the same storage icon and text.
            case "permission_write":
            case "permission_gallery": {
                imageViewIcon.setImageResource(R.drawable.ic_storage_permission);
                textViewHeader.setText("Need permission to access your files");
                textViewContent.setText("GatePal needs storage permission to share files.");
                break;
            }
            case "permission_camera": {
                imageViewIcon.setImageResource(R.drawable.ic_storage_permission);
                textViewHeader.setText("Need permission to access Camera and Files");
                textViewContent.setText("GatePal needs storage and camera permission to share files.");
                break;
            }
            case "permission_voice": {
                imageViewIcon.setImageResource(R.drawable.ic_audio_permission);
                textViewHeader.setText("Need Permission to access Microphone and Files");
                textViewContent.setText("GatePal needs permission to access microphone");
                break;
            }
        }
    }

    void initViews(View view) {
        textViewContent = (TextView) view.findViewById(R.id.textViewContent);
        textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);
        imageViewIcon = view.findViewById(R.id.imageViewIcon);
        actionOneTextView = view.findViewById(R.id.actionOneTextView);
        actionTwoTextView = view.findViewById(R.id.actionTwoTextView);
    }

    void initListeners() {
        actionOneTextView.setOnClickListener(this);
        actionTwoTextView.setOnClickListener(this);
    }

    /**
     * With no arguments, both types stay null.
     */
    void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accessType = bundle.getString("bundle_key");
            permissionType = bundle.getString("bundleTitleKey");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionOneTextView: {
                dismiss();
                break;
            }
            case R.id.actionTwoTextView: {
                if ("denied".equalsIgnoreCase(accessType)) {
                    try {
                        // The settings page is opened for the fixed package name. A failure to
                        // start it is logged, and the dialog is still dismissed below.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.app.nobrokerhood"));
                        startActivity(intent);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                } else if ("permission".equalsIgnoreCase(accessType)) {
                    if (permissionHelper != null) {
                        permissionHelper.runTask();
                    }
                }
                // The dialog closes after either second-button action.
                dismiss();
                break;
            }
        }
    }

    /**
     * The window exists only once the dialog has started, so the full-width layout is applied
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPermissionHelper(PermissionTask permissionHelper) {
        this.permissionHelper = permissionHelper;
    }
}
