/*
 * Collects a name and phone number for a new invite contact and hands them back to the calling
 * screen as an activity result. onCreate binds the views, and a text watcher keeps the add
 * button's label in step with the typed name. A click on the add button checks both fields and
 * only then calls sendResult, which packs a selected Contact into the result intent and closes the
 * screen.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;

import app.util.DoorUtilities;

public class AddInviteContactActivity extends BaseActivity4 implements View.OnClickListener {

    private EditText nameEditText, phoneEditText;
    private Button addButton;

    /**
     * Builds a Contact marked selected, with the trimmed name and a one-entry phone list holding
     * the trimmed number. It returns the Contact under "bundleItem" with RESULT_OK, then finishes.
     */
    private void sendResult() {
        Contact contactInfo = new Contact();
        contactInfo.setSelected(true);
        contactInfo.setName(nameEditText.getText().toString().trim());
        contactInfo.setPhoneList(new ArrayList<String>() {
            {
                add(phoneEditText.getText().toString().trim());
            }
        });
        Intent intent = new Intent();
        intent.putExtra("bundleItem", contactInfo);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void addNameTextWatcher() {
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                // Example: typing "  Ravi " gives "Add Ravi as Guest", or "Add Ravi as Visitor"
                // when the society is commercial; a blank name leaves just "Add".
                String postfix = DoorUtilities.isCommercialSociety() ? " Visitor" : " Guest";
                if (name.length() > 0) addButton.setText("Add " + name + " as" + postfix);
                else addButton.setText("Add" + name);
            }
        });
    }


    @Override
    public String getActivityName() {
        return "AddInviteContactActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_add_invite_contact_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addButton) {
            // Either failed check returns with no message shown, so the screen simply stays open.
            if (!DoorUtilities.isNonEmptyString(nameEditText.getText().toString())) return;
            if (!DoorUtilities.isValidPhone(phoneEditText.getText().toString())) return;
            sendResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEditText = findViewById(R.id.nameEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
        addNameTextWatcher();
    }
}
