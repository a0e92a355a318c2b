/*
 * First step of adding a person: the user enters a name and a phone number with a country code
 * picker, or moves on to picking from contacts. The host sets the mode. Under AddNewFlatActivity
 * the person is a tenant and a number is required; under any other host it is a family member and
 * the number is optional. On Next, valid input becomes a fresh Contact. It is passed as
 * "bundleItem" to AddFamilyContactFragment, or, for tenants, appended to AppSession's shared
 * contact list before AddTenantListFragment opens.
 */
package com.app.nobrokerhood.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.models.Contact;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;

import app.util.DoorUtilities;

import app.core.AppSession;

public class AddFamilyMemberFragment extends SuperFragment implements View.OnClickListener {

    private View view;
    private RelativeLayout selectContactRelativeLayout;
    private boolean isFamilyMember;
    EditText nameEditText, numberEditText;
    private CountryCodePicker ccp;
    private ImageView imageViewBack;
    /**
     * Replaced with a new object on each successful validation, so it always reflects the last
     * Next click.
     */
    private Contact contact = new Contact();

    @Override
    public String getFragmentName() {
        return AddFamilyMemberFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_family_member, container, false);
        initViews();
        initTextWatcher();
        return view;
    }

    private void initTextWatcher() {
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = numberEditText.getText().toString().trim().replace("+", "");

                // Strip a pasted country code prefix from the number
                if (text.length() > 10 && text.substring(0, ccp.getSelectedCountryCode().length()).contains(ccp.getSelectedCountryCode()))  {
                    // Example with code 91: "+91 98765 43210" becomes "9876543210". Only the
                    // leading code is removed. setText re-enters
                    // this listener, and the 10-digit result stops there.
                    text = text.replace(" ","").substring(ccp.getSelectedCountryCode().length());
                    numberEditText.setText(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        nameEditText = view.findViewById(R.id.nameEditText);
        numberEditText = view.findViewById(R.id.numberEditText);
        ccp = view.findViewById(R.id.ccp);
        View toolBar = view.findViewById(R.id.addNewFlat);
        TextView toolBarTitleTextView = (TextView) toolBar.findViewById(R.id.r_toolbarTitleTextView);
        if (getActivity() instanceof AddNewFlatActivity) {
            toolBarTitleTextView.setText("Assign To Tenant");
            isFamilyMember = false;
        } else {
            toolBarTitleTextView.setText("Add Family Member");
            isFamilyMember = true;
        }
        String countryCode = DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode();
        // An empty society default falls back to 91. Otherwise the text is parsed, so "971"
        // selects 971.
        int code = (TextUtils.isEmpty(countryCode)) ? 91 : Integer.valueOf(countryCode);
        ccp.setCountryForPhoneCode(code);
        ccp.showFlag(false);
        ccp.showNameCode(false);
        DoorUtilities.getInstance().setupCountryCodePicker(ccp);
        ccp.setCustomMasterCountries(DoorUtilities.getInstance().getCountryList());
        toolBar.findViewById(R.id.r_toolbarBackImageView).setOnClickListener(this);
        selectContactRelativeLayout = view.findViewById(R.id.selectContactRelativeLayout);
        selectContactRelativeLayout.setOnClickListener(this);
        view.findViewById(R.id.nextTextView).setOnClickListener(this);
        imageViewBack = view.findViewById(R.id.r_toolbarBackImageView);
        imageViewBack.setOnClickListener(this);
        if (isFamilyMember) {
            numberEditText.setHint(getString(R.string.number_optional));
        } else {
            numberEditText.setHint(getString(R.string.number));

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.r_toolbarBackImageView:
                getActivity().onBackPressed();
                break;
            case R.id.selectContactRelativeLayout:
                if (getActivity() instanceof MyFamilyMemberActivity) {
                    ((MyFamilyMemberActivity) getActivity()).showFragment(new FamilyAddFromContactFragment());
                } else if (getActivity() instanceof AddNewFlatActivity) {
                    ((AddNewFlatActivity) getActivity()).replaceFragment(new FamilyAddFromContactFragment());
                }
                break;

            case R.id.nextTextView:
                if (isFieldsAreValid()) {
                    if (getActivity() instanceof MyFamilyMemberActivity) {
                        Fragment fragment = new AddFamilyContactFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundleItem", contact);
                        fragment.setArguments(bundle);
                        ((MyFamilyMemberActivity) getActivity()).showFragment(fragment);
                    } else if (getActivity() instanceof AddNewFlatActivity) {
                        Fragment fragment = new AddTenantListFragment();
                        // Tenants travel through the shared session list rather than the bundle,
                        // which is why the bundle here stays empty.
                        AppSession.INSTANCE.getAllContacts().add(contact);
                        Bundle bundle = new Bundle();
                        fragment.setArguments(bundle);

                        ((AddNewFlatActivity) getActivity()).replaceTaggedFragment(fragment, true);

                    }
                }
                // The keyboard is hidden whether or not validation passed.
                DoorUtilities.hideKeyboardIfFocused(getActivity());

                break;
        }
    }

    /**
     * Rules: the name must be non-blank. With code 91 the number must be exactly 10 characters,
     * and with other codes 9 to 11. Example: "987654321" fails under 91, while "7911123456" passes
     * under 44. The length counts the raw trimmed text, spaces included.
     */
    private boolean isFieldsAreValid() {
        String name = nameEditText.getText().toString().trim();
        String number = numberEditText.getText().toString().trim();
        if (name.length() <= 0) {
            nameEditText.setError("Enter a valid Name");
            return false;
        }
        nameEditText.setError(null);
        if (number.trim().length() == 0 && !isFamilyMember) {
            numberEditText.setError("Enter phone number");
            return false;
        }
        // The number is checked when one is typed, and always for tenants, where an empty one has
        // already been rejected above.
        if (number.trim().length() != 0 || !isFamilyMember) {
            if ((ccp.getSelectedCountryCode().equalsIgnoreCase("91")) && (number.length() < 10)) {
                numberEditText.setError("Enter valid number");
                return false;
            } else if (ccp.getSelectedCountryCode().equalsIgnoreCase("91") && (number.length() > 10)) {
                numberEditText.setError("Enter valid number");
                return false;
            } else if (!ccp.getSelectedCountryCode().equalsIgnoreCase("91") && (number.length() < 9)) {
                numberEditText.setError("Enter valid number");
                return false;
            } else if (!ccp.getSelectedCountryCode().equalsIgnoreCase("91") && (number.length() > 11)) {
                numberEditText.setError("Enter valid number");
                return false;
            }
            numberEditText.setError(null);
        }
        contact = new Contact();
        contact.setName(name);
        ArrayList<String> phoneList = new ArrayList<>();
        // The raw number is stored, not the stripped one. An empty optional number leaves the
        // phone list unset, which AddFamilyContactFragment treats as nothing to verify.
        String checkNumber = number.replace("+91", "").replace(" ", "");
        if (checkNumber.length() > 0) {
            phoneList.add(number);
            contact.setPhoneList(phoneList);
        }
        // The picker's code is stored even when there is no number.
        contact.setCountryCode(ccp.getSelectedCountryCode());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
