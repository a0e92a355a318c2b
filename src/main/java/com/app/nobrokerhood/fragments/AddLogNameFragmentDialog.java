/*
 * Dialog that asks for a name for a contact taken from the call logs, showing its number locked.
 * Add validates the input, writes the name onto the Contact read from the arguments and dismisses;
 * Cancel dismisses with no change. Every dismissal, for either reason, is passed on to the host's
 * CallLogFragment instances.
 */
package com.app.nobrokerhood.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.models.Contact;

import java.util.HashMap;
import java.util.List;

import app.util.PhonePrefixWatcher;
import app.util.DoorUtilities;

public class AddLogNameFragmentDialog extends SuperDialogFragment implements View.OnClickListener {


    private View rootView;
    private Contact contact;
    private EditText phoneEditText;
    private EditText nameEditText;
    private TextView cancelTextView;
    private TextView addTextView;
    private String name = "", phone = "";

    public AddLogNameFragmentDialog() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before any content is set, so it is done as
        // soon as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_log_name_fragment_dialog, container, false);
        initViews();
        initClickListener();
        getBundleData();
        return rootView;
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bundleItem")) {
            contact = bundle.getParcelable("bundleItem");
            if (contact.getPhoneList() != null && contact.getPhoneList().size() > 0 && contact.getPhoneList().get(0) != null) {
                String phoneNumber = contact.getPhoneList().get(0);
                // Keeps the last 10 characters: "+919876543210" becomes "9876543210". A shorter
                // number is shown as it is. The field is then locked against edits.
                if (phoneNumber.length() >= 10) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
                }
                phoneEditText.setText(phoneNumber);
                phoneEditText.setEnabled(false);
                phoneEditText.setFocusable(false);
            }
        }
    }

    private void initClickListener() {
        addTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

    }

    private void initViews() {
        cancelTextView = (TextView) rootView.findViewById(R.id.cancelTextView);
        addTextView = (TextView) rootView.findViewById(R.id.addTextView);
        nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
        phoneEditText = (EditText) rootView.findViewById(R.id.phoneEditText);
        phoneEditText.addTextChangedListener(new PhonePrefixWatcher(phoneEditText));


    }

    /**
     * The trimmed values are kept in fields, but only the name is used after a successful check.
     */
    private boolean isInputFieldsValid() {
        name = nameEditText.getText().toString().trim();
        phone = phoneEditText.getText().toString().trim();
        if (!DoorUtilities.isNonEmptyString(name)) {
            nameEditText.setError("Name is not valid");
            return false;
        }
        // Requires at least 10 characters when the field is editable; a locked call-log number is kept as given.
        if (!DoorUtilities.isNonEmptyString(phone) || (phoneEditText.isEnabled() && phone.length() < 10)) {
            phoneEditText.setError("Phone is not valid");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTextView:
                dismiss();
                break;
            case R.id.addTextView:
                // The event is logged on every Add tap, before validation and whether or not it
                // succeeds.
                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "AddGuestName-callLogs", new HashMap<>());

                if (isInputFieldsValid()) {
                    // Only the name is written to the contact; the phone field's text is not
                    // stored.
                    contact.setName(name);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, height fitting the content, and a transparent window background so that
            // only the inflated layout is drawn.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Forward the dismissal to every CallLogFragment of the host activity
        FragmentManager fm = ((BaseScreenshotActivity) getActivity()).getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CallLogFragment) {
                    ((DialogInterface.OnDismissListener) fragment).onDismiss(dialogInterface);
                }
            }
        }
        super.onDismiss(dialogInterface);
    }
}
