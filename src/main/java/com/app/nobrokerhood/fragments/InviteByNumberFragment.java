/*
 * Lets the user type a guest's name and phone number, checks them against the selected country
 * code, and collects each accepted entry into a horizontal strip. Text watchers on both fields
 * call compileValidations on every edit, and that method enables or disables the parent tab
 * fragment's button. The add button runs validateFields, which calls addContact on success.
 * addContact keeps the contact locally unless its number is a repeat, passes it to
 * InviteGuestActivity, and resets the form and the tab badge. The parent InviteGuestTabFragment is
 * found by scanning a fragment manager in onCreateView and again on each visibility change.
 */
package com.app.nobrokerhood.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Contact;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

import app.adapters2.SelectedGuestAdapter;

public class InviteByNumberFragment extends SuperFragment implements View.OnClickListener {
    private final String TAG = InviteByNumberFragment.class.getName();
    public EditText numberEditText, nameEditText;
    public InviteGuestTabFragment parentFragment;
    String beforeText = "";
    /**
     * Incremented on every addContact call, including calls whose number was already in
     * contactList, so it can exceed the strip's item count; updateTabText shows it in the tab-0
     * badge.
     */
    public int totalSelectedContact;
    private SelectedGuestAdapter adapter;
    private List<Contact> contactList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout addButton;
    private View view;
    public CountryCodePicker ccp;
    private TextInputLayout nameWrapper;
    /**
     * Holds the result of the latest validateMobile or validateFields check; validateFields reads
     * it to decide whether to add the contact.
     */
    boolean status = false;
    /**
     * Set by validateFields to the field that failed; nothing here resets it to null.
     */
    View focusView = null;

    /**
     * Builds the contact from the trimmed field text and the picker's code, so "98765 43210" is
     * stored with its inner space kept.
     */
    private void addContact() {
        totalSelectedContact++;
        final Contact contact = new Contact();
        contact.setSelected(true);
        contact.setName(nameEditText.getText().toString().trim());
        // Holds exactly one number, and addIfNumberNotAvailable reads only index 0.
        contact.setPhoneList(new ArrayList<String>() {{
            add(numberEditText.getText().toString().trim());
        }});

        contact.setCountryCode(ccp.getSelectedCountryCode());
        addIfNumberNotAvailable(contact);

        adapter.notifyDataSetChanged();
        // The activity receives the contact even when addIfNumberNotAvailable skipped it locally.
        if (getActivity() instanceof InviteGuestActivity) {
            ((InviteGuestActivity) getActivity()).addContact(contact);
        }

        // The strip starts hidden and is shown after the first add; it is not hidden again here.
        if (contactList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Besides the badge, updateTabText clears both fields and their errors.
        updateTabText();
    }

    /**
     * Compares only the first number of each entry and ignores country code, so "9876543210" under
     * codes 91 and 1 counts as a duplicate; equalsIgnoreCase acts as equals on digits.
     */
    private void addIfNumberNotAvailable(Contact contact) {
        for (Contact contactListItem : contactList) {
            if (contactListItem.getPhoneList().get(0).equalsIgnoreCase(contact.getPhoneList().get(0))) {
                return;
            }
        }


        contactList.add(contact);

    }

    /**
     * Enables the button when the form holds a valid entry. Otherwise the activity's accumulated
     * contacts decide: with none, the button is disabled; with some, an empty form enables it and
     * a half-filled one disables it. Example: "98765 43210" trims to 11 characters, so it fails
     * under code 91 (exactly 10) but passes under code 44 (9 to 11).
     */
    private void compileValidations() {
        if (nameEditText != null && numberEditText != null && parentFragment != null) {
            final boolean isNameEmpty = TextUtils.isEmpty(nameEditText.getText().toString());
            final Editable number = numberEditText.getText();
            // True only when the trimmed text is one or more digits or spaces; empty text gives
            // false.
            boolean isNumberEmpty = number.toString().trim().matches("[0-9 ]+");
            // Length counts spaces as well as digits.
            if (ccp.getSelectedCountryCode().equals("91") && number.toString().trim().length() == 10 && !isNameEmpty && isNumberEmpty) {
                parentFragment.enableButton(true);
                numberEditText.setError(null);
            } else if (!ccp.getSelectedCountryCode().equals("91") && number.toString().trim().length() >= 9 && number.toString().trim().length() < 12 && !isNameEmpty && isNumberEmpty) {
                parentFragment.enableButton(true);
                numberEditText.setError(null);
            } else if (((InviteGuestActivity) getActivity()).getContacts().isEmpty()) {
                parentFragment.enableButton(false);
            } else if (((InviteGuestActivity) getActivity()).getContacts().size() > 0) {
                // Both fields blank means there is nothing to add, so the existing contacts can
                // still be sent.
                if (number.toString().isEmpty() && isNameEmpty) {
                    parentFragment.enableButton(true);
                    numberEditText.setError(null);
                    nameEditText.setError(null);
                } else {
                    // Marks only the field at fault: the number when a name is present, or the
                    // name when a number is present.
                    if (!isNameEmpty && !isValidNumber(number.toString().trim()))
                        numberEditText.setError(DoorAppController.getInstance2().getString(R.string.please_enter_10_digit_phone_number));
                    else if (number.toString().length() > 0 && isNameEmpty)
                        nameEditText.setError("Please enter a valid name");
                    parentFragment.enableButton(false);

                }
            } else parentFragment.enableButton(false);

        }
    }

    /**
     * The adapter holds the same contactList reference, so later adds show after a notify without
     * building a new adapter.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.newContactRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Covers a recreated view while contacts are still held in the field.
        if (contactList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new SelectedGuestAdapter(contactList, this);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        nameEditText = (EditText) view.findViewById(R.id.nameEditText);
        numberEditText = (EditText) view.findViewById(R.id.numberEditText);
        nameWrapper = (TextInputLayout) view.findViewById(R.id.nameWrapper);
        addButton = (LinearLayout) view.findViewById(R.id.addButton);
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        addButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.newContactRecyclerView);

        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Example with code 91: pasting "+91 98765 43210" gives "91 98765 43210" (14
            // characters), whose first two characters match, so spaces are removed and
            // "9876543210" is written back. That setText fires this watcher again, but 10
            // characters doesn't pass the length check, so it doesn't repeat.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strip a pasted country code prefix from the number
                String number = numberEditText.getText().toString().trim();
                number = number.replace("+", "");
                if (number.length() > 10) {
                    if (number.substring(0, ccp.getSelectedCountryCode().length()).contains(ccp.getSelectedCountryCode())) {
                        String cleaned = number.replace(" ", "");
                        cleaned = cleaned.substring(ccp.getSelectedCountryCode().length());
                        numberEditText.setText(cleaned);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // compileValidations runs first; validateMobile may then put an error on the
                // number field.
                compileValidations();
                validateMobile();

            }
        });

        // Falls back to 91 when the society gives no default code.
        int defaultCountryCode = TextUtils.isEmpty(DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode()) ? 91 : Integer.valueOf(DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode());
        ccp.setCountryForPhoneCode(defaultCountryCode);
        ccp.showFlag(false);
        ccp.showNameCode(false);
        DoorUtilities.getInstance().setupCountryCodePicker(ccp);
        // Limits the picker to the country list supplied by DoorUtilities.
        ccp.setCustomMasterCountries(DoorUtilities.getInstance().getCountryList());
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                compileValidations();

            }
        });
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Clears the number because the allowed length depends on the code.
                numberEditText.setText("");
            }
        });
    }

    /**
     * Empty input sets status false with no error, so an untouched field shows no message.
     * Otherwise code 91 needs exactly 10 characters and other codes need 9 to 11, digits and
     * spaces only.
     */
    private void validateMobile() {
        if (ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
            if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
                status = false;
            } else if (numberEditText.getText().toString().trim().length() < 10 || numberEditText.getText().toString().trim().length() > 10 || !numberEditText.getText().toString().trim().matches("[0-9 ]+")) {
                status = false;
                numberEditText.setError(DoorAppController.getInstance2().getString(R.string.please_enter_10_digit_phone_number));
            } else {
                status = true;

            }
        } else {
            if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
                status = false;
            } else if (numberEditText.getText().toString().trim().length() < 9 || numberEditText.getText().toString().trim().length() > 11 || !numberEditText.getText().toString().trim().matches("[0-9 ]+")) {
                status = false;
                numberEditText.setError(DoorAppController.getInstance2().getString(R.string.please_enter_10_digit_phone_number));
            } else {
                status = true;

            }
        }
    }

    public void checkIfInviteByNumberIsValid() {
        compileValidations();

    }

    public SelectedGuestAdapter getAdapter() {
        return adapter;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    @Override
    public String getFragmentName() {
        return "InviteByNumberFragment";
    }

    /**
     * Because && binds tighter than ||, this is (code 91 rule) || (other-code rule), with the same
     * ranges as validateMobile but no side effects.
     */
    public boolean isValidNumber(String number) {
        return (ccp.getSelectedCountryCode().equals("91") && number.length() == 10 && number.matches("[0-9 ]+")) || !ccp.getSelectedCountryCode().equals("91") && number.length() >= 9 && number.length() < 12 && number.matches("[0-9 ]+");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addButton) {
            DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "AddMore-number", new HashMap<>());
            validateFields();
        }
    }

    /**
     * Only logs the hardware-keyboard state while this tab is visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getUserVisibleHint()) {
            switch (newConfig.hardKeyboardHidden) {
                case Configuration.HARDKEYBOARDHIDDEN_NO:
                    Log.e("TAG", "visible");
                    break;
                case Configuration.HARDKEYBOARDHIDDEN_YES:
                    Log.e("TAG", "gone");
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        // Scans the manager holding this fragment; if several match, the last one wins.
        List<Fragment> fragment_children = getFragmentManager().getFragments();
        for (Fragment f : fragment_children) {
            if (f instanceof InviteGuestTabFragment) {
                parentFragment = (InviteGuestTabFragment) f;
            }
        }
        initViews();
        initRecyclerView();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisibleToUser) {
        // Uses the activity's support manager, since this hint can arrive before onCreateView has
        // run.
        super.setUserVisibleHint(isFragmentVisibleToUser);
        if (getActivity() != null) {
            List<Fragment> fragment_children = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment f : fragment_children) {
                if (f instanceof InviteGuestTabFragment) {
                    parentFragment = (InviteGuestTabFragment) f;
                }
            }
            if (parentFragment instanceof InviteGuestTabFragment && isFragmentVisibleToUser) {
                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "InviteByNumber", new HashMap<>());

                // Marks tab 0 as the current one in the parent.
                parentFragment.setCurrentVisibleFragment(0);
                parentFragment.circleReveal(R.id.searchRelativeLayout, 1, false, true, false);
            }
        }
    }

    /**
     * Clears the form and updates the tab-0 badge; any exception, such as a missing tab view, is
     * logged and swallowed.
     */
    public void updateTabText() {
        try {

            View tabContact = parentFragment.tabLayout.getTabAt(0).getCustomView();
            View viewContact = tabContact.findViewById(R.id.badgeCotainer);
            TextView textViewContact = (TextView) tabContact.findViewById(R.id.badge);
            numberEditText.setText("");
            nameEditText.setText("");
            nameEditText.requestFocus();
            nameEditText.setError(null);
            numberEditText.setError(null);
            if (adapter != null) {
                // The badge is hidden when the strip is empty or nothing has been counted.
                if (adapter.getItemCount() == 0 || totalSelectedContact == 0) {
                    viewContact.setVisibility(View.GONE);
                } else {
                    viewContact.setVisibility(View.VISIBLE);
                    textViewContact.setText("" + totalSelectedContact);
                }
            }
        } catch (Exception e) {
            Log.e("Pawan", "updateTabText: " + e.getMessage());
        }
    }

    /**
     * An empty name shows the name error and returns early. Otherwise isValidNumber alone decides
     * status. On success the contact is added, the form is reset, and the parent's invite text is
     * refreshed.
     */
    public void validateFields() {

        if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {

            nameWrapper.setError(DoorUtilities.isCommercialSociety() ? getString(R.string.enter_visitor_name) : getString(R.string.enter_your_name));
            return;

        } else {
            status = true;

            if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
                focusView = nameEditText;
                status = false;
                nameWrapper.setErrorEnabled(true);
                nameWrapper.setError(DoorUtilities.isCommercialSociety() ? getString(R.string.enter_visitor_name) : getString(R.string.enter_your_name));
            } else {
                nameWrapper.setErrorEnabled(false);
                nameWrapper.setError(null);
            }

            // The result set here is replaced by the isValidNumber check just below.
            if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
                focusView = numberEditText;
                status = false;

            }

            // This check overrides the earlier empty-number result: only a number that passes
            // isValidNumber for the selected country code lets the contact be added.
            if (isValidNumber(numberEditText.getText().toString().trim())) {
                status = true;
            } else {
                focusView = numberEditText;
                status = false;

                // Called only to show the length error on the number field.
                validateMobile();
            }

            if (!status && focusView != null)
                focusView.requestFocus();
            else {
                // Removes focus from the field that failed on an earlier attempt before the add.
                if (focusView != null)
                    focusView.clearFocus();
                addContact();

                nameEditText.setText("");
                numberEditText.setText("");
                parentFragment.updateInviteText();
                nameEditText.requestFocus();
                nameEditText.setError(null);
                numberEditText.setError(null);

                try {

                    View tabContact = parentFragment.tabLayout.getTabAt(0).getCustomView();
                    View viewContact = tabContact.findViewById(R.id.badgeCotainer);
                    TextView textViewContact = (TextView) tabContact.findViewById(R.id.badge);

                    // Overwrites the count that updateTabText put in the badge with the strip's
                    // item count, which excludes repeated numbers.
                    textViewContact.setText("" + adapter.getItemCount());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
        // Clears any number error left by validateMobile once the entry passed.
        if (status)
            numberEditText.setError(null);
    }
}
