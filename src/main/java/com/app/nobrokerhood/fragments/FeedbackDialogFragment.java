/*
 * Shows a titleless, full-width dialog for free-text feedback. When the arguments carry "httpUrl",
 * it also shows a screenshot notice and includes that URL in the submission. Submit rejects blank
 * text; otherwise it sends the message to the analytics tracker and pushes a record with society,
 * phone, device and time into Firebase under "feedback". Both Submit (after non-blank text) and
 * Cancel close the dialog.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.nobrokerhood.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import app.util.AppLog;
import app.util.DoorUtilities;

public class FeedbackDialogFragment extends DialogFragment implements View.OnClickListener {
    Button buttonSubmit, buttonCancel;
    private EditText feedbackEditText;

    public FeedbackDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, so it is done
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    private TextView screenShotTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback_dialog, container, false);

        buttonSubmit = (Button) rootView.findViewById(R.id.buttonSubmit);
        buttonCancel = (Button) rootView.findViewById(R.id.buttonCancel);
        screenShotTextView = rootView.findViewById(R.id.screenShotTextView);

        buttonSubmit.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        feedbackEditText = (EditText) rootView.findViewById(R.id.feedbackEditText);

        // Only the presence of the key is checked here; its value is read at submit time.
        if (getArguments() != null && getArguments().containsKey("httpUrl")) {
            screenShotTextView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Applied in onStart because the window exists by then; the transparent background
            // lets the layout's own shape show instead of the default dialog frame.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSubmit: {
                // Whitespace-only input counts as empty and keeps the dialog open.
                if (TextUtils.isEmpty(feedbackEditText.getText().toString().trim())) {
                    DoorUtilities.getInstance().showToast("Feedback required", getActivity());
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        // The tracker receives the untrimmed text, while the Firebase record below
                        // stores the trimmed text.
                        params.put("message", feedbackEditText.getText().toString());
                        DoorUtilities.getInstance().trackEvent("feedback", "feedback", params);

                        // Store feedback in firebase as well
                        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
                        HashMap<String, Object> feedback = new HashMap<>();
                        feedback.put("societyId",DoorUtilities.getInstance().getSocietyId(getActivity()));
                        feedback.put("userPhone",DoorUtilities.getInstance().getUserPhone(getActivity()));
                        feedback.put("feedback",feedbackEditText.getText().toString().trim());
                        feedback.put("manufacturer",Build.MANUFACTURER);
                        feedback.put("model",Build.MODEL);
                        // Epoch milliseconds on the device clock.
                        feedback.put("time",System.currentTimeMillis());
                        feedback.put("appVersion", "436");



                        if(getArguments() != null && getArguments().containsKey("httpUrl")){
                            // The "" + prefix turns a missing string value into the text "null"
                            // rather than a null entry.
                            feedback.put("screenshot", ""+getArguments().getString("httpUrl"));
                        }
                        // push() creates a child with a new unique key, so each submission is
                        // stored as a separate record rather than overwriting earlier ones.
                        databaseRef.child("feedback").push().setValue(feedback);

                        DoorUtilities.getInstance().showSuccessMessage("Thank you for getting in touch!", getActivity());

                    } catch (Exception e) {
                        // A failure in tracking or Firebase is logged, and the success message is
                        // skipped if it happens before that message is shown.
                        AppLog.logException(e);
                    }

                    // Runs whether or not the block above failed, so non-blank feedback always
                    // closes the dialog.
                    dismiss();
                }

                break;
            }

            case R.id.buttonCancel: {
                dismiss();
                break;
            }
        }
    }
}
