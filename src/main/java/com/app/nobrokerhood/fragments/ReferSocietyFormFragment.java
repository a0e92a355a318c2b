/*
 * Collects a society referral (contact person, society name, phone, city and designation, plus the
 * referrer's own name and number on the sign-up path), validates it and POSTs it to the lead-save
 * endpoint. onViewCreated reads the arguments, binds the views, attaches error-clearing text
 * watchers, wires the two dropdown fields and loads referral metadata from preferences or from a
 * fetch. Submission is started by ReferSocietyFragment's refer-now callback, not by a button in
 * this layout. The selectedList field tells onItemClick which dropdown opened the popup. Tapping
 * the contact icon runs a permission check that leads either to a permission dialog or to
 * ShowContactFragment, whose selection fills the form.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ReferralTermsAndConditionsActivity;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.AdminReferResponse;
import com.app.nobrokerhood.models.AdminReferralData;
import com.app.nobrokerhood.utilities.views.HintSpinnerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import listeners.PermissionTask;
import network.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters2.PopUpListAdapter;
import app.api.ApiClient;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import prefs.PrefsManager;

/**
 * Acts as the listener for its own clicks, the parent's refer-now action, popup list items,
 * contact selection and the metadata fetch, so every callback lands back in this instance.
 */
public class ReferSocietyFormFragment extends SuperFragment implements View.OnClickListener, ReferSocietyFragment.ReferNowClickListener,
        ItemClickListener<Object>, ShowContactFragment.ContactSelectedListener, ApiClient.Callback {

    public static final String TAG = ReferSocietyFormFragment.class.getName();
    private EditText editTextPersonName;
    private EditText editTextSocietyName;
    private TextInputLayout inputLayoutPersonName;
    private TextInputLayout inputLayoutSocietyName;
    private AppCompatCheckBox checkUseMyName;
    private CardView cardReward;
    private TextInputLayout textInputYourName;
    private EditText editTextYourName;
    private EditText editTextYourNumber;
    private TextInputLayout textInputYourNumber;
    private HintSpinnerView spinnerDesignation;
    private HintSpinnerView spinnerCity;
    private TextView textReferTitle;
    private TextView textReferSmallDesc;

    /**
     * Both arrays stay null until setReferralData parses cached metadata, and the dropdown click
     * handlers check for null before opening a list.
     */
    private String[] citiesArray;
    private String[] designationArray;

    /**
     * Holds the most recent dropdown popup so onItemClick can close it through dismissPopUp.
     */
    private PopupWindow window;


    /**
     * These fields are filled by isValid and then read by callReferNow to build the request, so
     * isValid must run before the params map is built.
     */
    private String personName;
    private String societyName;
    private String contactNumber;
    private String designation;
    private String cityName;

    private String referrerName;
    private String referrerPhoneNumber;

    /**
     * Set only when the arguments contain "bundle_person_id"; otherwise both stay null and are put
     * into the request map as null.
     */
    private String bundlePersonId;
    private String bundleSocietyId;
    private boolean isFromLogin = false;
    private CountryCodePicker ccp;
    private boolean hideAmazonBanner = false;

    /**
     * Either "CITY" or "DESIGNATION". It is set in the dropdown click handlers before the popup
     * opens.
     */
    private String selectedList = "CITY";

    @Override
    public String getFragmentName() {
        return "ReferSocietyFormFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refer_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBundle();
        initView(view);
        initEditText();
        initSpinnerView();
        setReferralData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * hideAmazonBanner ends up with the same value as isFromLogin, because both depend on the same
     * "bundle_is_from_login" flag.
     */
    private void getBundle() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("bundle_person_id")) {
            bundlePersonId = args.getString("bundle_person_id", "");
            bundleSocietyId = args.getString("bundle_society_id", "");
        }

        if (args != null && args.containsKey("bundle_is_from_login")) {
            isFromLogin = args.getBoolean("bundle_is_from_login", false);
        }

        if (args != null && args.containsKey("bundle_is_from_login") && args.getBoolean("bundle_is_from_login", false)) {
            hideAmazonBanner = true;
        }
    }

    /**
     * Each watcher clears its field's error as soon as the text changes, so a message set by
     * isValid disappears while the user edits. If any view is null, the exception is logged and
     * the watchers after it are not attached.
     */
    private void initEditText() {
        try {
            editTextPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    inputLayoutPersonName.setError(null);
                    inputLayoutPersonName.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            editTextSocietyName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    inputLayoutSocietyName.setError(null);
                    inputLayoutSocietyName.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            spinnerCity.getTextInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    spinnerCity.setError(null);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            spinnerDesignation.getTextInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    spinnerDesignation.setError(null);

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            numberEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * A tap on either field rechecks the arrays. With cached metadata, setReferralData fills them
     * at once and the list opens in the same tap. Without it, a fetch starts and the list opens
     * only on a later tap, once onCallBack has filled the arrays.
     */
    private void initSpinnerView() {
        spinnerCity.getTextInputEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedList = "CITY";
                if (citiesArray == null) {
                    setReferralData();
                }

                if (citiesArray != null) {
                    showDropDown(view, new ArrayList<String>(Arrays.asList(citiesArray)));
                }
            }
        });

        spinnerDesignation.getTextInputEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedList = "DESIGNATION";
                if (designationArray != null) {
                    showDropDown(view, new ArrayList<String>(Arrays.asList(designationArray)));
                } else {
                    setReferralData();
                    if (designationArray != null) {
                        showDropDown(view, new ArrayList<String>(Arrays.asList(designationArray)));

                    }

                }
            }
        });
    }

    /**
     * This field holds the referred contact's phone number. The country picker is tied to it in
     * initView and the contact picker fills it in onContactSelected.
     */
    private EditText numberEditText;

    private void initView(View view) {

        cardReward = view.findViewById(R.id.cardReward);

        // The reward card is hidden on the sign-up path.
        if (hideAmazonBanner) {
            cardReward.setVisibility(View.GONE);
        }

        TextView textKnowMore = view.findViewById(R.id.text_know_more);
        editTextPersonName = view.findViewById(R.id.editTextPersonName);
        editTextSocietyName = view.findViewById(R.id.editTextSocietyName);
        spinnerDesignation = view.findViewById(R.id.hsv_designation);
        spinnerCity = view.findViewById(R.id.hsv_city);
        inputLayoutPersonName = view.findViewById(R.id.textInputPersonName);
        inputLayoutSocietyName = view.findViewById(R.id.textInputSocietyName);
        checkUseMyName = view.findViewById(R.id.checkbox_name);
        textReferTitle = view.findViewById(R.id.textReferTitle);
        textReferSmallDesc = view.findViewById(R.id.textReferMessage);

        numberEditText = view.findViewById(R.id.numberEditText);

        textInputYourNumber = view.findViewById(R.id.textInputYourNumber);
        textInputYourName = view.findViewById(R.id.textInputYourName);

        editTextYourName = view.findViewById(R.id.editTextYourName);
        editTextYourNumber = view.findViewById(R.id.editTextYourNumber);
        ccp = view.findViewById(R.id.ccp);

        view.findViewById(R.id.image_contact_icon).setOnClickListener(this);
        textKnowMore.setOnClickListener(this);
        // This uses the static instance of the parent fragment, so ReferSocietyFragment must
        // already be created; if that field is null, this line throws and view setup stops.
        ReferSocietyFragment.referSocietyFragmentInstance.setReferNowClickListener(this);

        //Hide Keyboard
        View mainLayout = view.findViewById(R.id.rl_mainlayout);
        // setupUI walks the whole layout from its root, so a touch anywhere outside a text field
        // hides the keyboard.
        setupUI(mainLayout);

        //Refer From Sign Up
        if (isFromLogin) {
            inputLayoutPersonName.setHint(getString(R.string.hint_society_person_name));
            numberEditText.setHint(getString(R.string.hint_society_contact_number));
            textInputYourName.setVisibility(View.VISIBLE);
            textInputYourNumber.setVisibility(View.VISIBLE);
            textInputYourNumber.setHint(getString(R.string.your_phone_number));
            checkUseMyName.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(DoorUtilities.getInstance().getUserName(getActivity()))){
                textInputYourName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(DoorUtilities.getInstance().getUserPhoneNumber(getActivity()))){
                textInputYourNumber.setVisibility(View.GONE);
            }

        } else {
            textInputYourName.setVisibility(View.GONE);
            textInputYourNumber.setVisibility(View.GONE);
        }

        // India (+91) is preselected, with the flag and name code hidden, so the picker shows only
        // the dialing code.
        ccp.setCountryForPhoneCode(91);
        ccp.showFlag(false);
        ccp.showNameCode(false);
        // The phone input is set up for the code selected just above.
        DoorUtilities.getInstance().setupPhoneInput(numberEditText, ccp, ccp.getSelectedCountryCode());
        DoorUtilities.getInstance().setupCountryCodePicker(ccp);

        // Limits the choice of countries to the list DoorUtilities supplies.
        ccp.setCustomMasterCountries(DoorUtilities.getInstance().getCountryList());

    }

    /**
     * Every check runs without returning early, so all missing fields are flagged in one pass. The
     * result is true only if no check failed.
     */
    private boolean isValid() {
        boolean isValid = true;

        personName = editTextPersonName.getText().toString().trim();
        societyName = editTextSocietyName.getText().toString().trim();
        contactNumber = DoorUtilities.getInstance().formatPhoneNumber(numberEditText.getText().toString().trim(), ccp.getSelectedCountryCode());
        designation = spinnerDesignation.getText().trim();
        cityName = spinnerCity.getText().trim();

        // A stored user name or phone wins over the typed value; the typed fields only count when
        // the stored value is empty. Neither referrer value is checked below, so either may be
        // sent empty.
        referrerName = TextUtils.isEmpty(DoorUtilities.getInstance().getUserName(getActivity())) ? editTextYourName.getText().toString().trim() : DoorUtilities.getInstance().getUserName(getActivity());
        referrerPhoneNumber = TextUtils.isEmpty(DoorUtilities.getInstance().getUserPhoneNumber(getActivity())) ? editTextYourNumber.getText().toString().trim() : DoorUtilities.getInstance().getUserPhoneNumber(getActivity());

        if (TextUtils.isEmpty(personName)) {
            inputLayoutPersonName.setError("Person Name is required");
            isValid = false;
        } else {
            inputLayoutPersonName.setError(null);
        }

        if (TextUtils.isEmpty(societyName)) {
            inputLayoutSocietyName.setError("Society Name is required");
            isValid = false;
        } else {
            inputLayoutSocietyName.setError(null);
        }

        // Emptiness is tested on the formatted number, but the length rule uses the raw, untrimmed
        // text. With code 91, nine typed digits fail and ten pass; with any other code, nine pass.
        if (TextUtils.isEmpty(contactNumber)) {
            numberEditText.setError("Contact Number is required");
            isValid = false;
        } else if (ccp.getSelectedCountryCode().equalsIgnoreCase("91") && numberEditText.getText().toString().length() < 10) {
            numberEditText.setError("Please enter a valid number");
            isValid = false;
        } else if (!ccp.getSelectedCountryCode().equalsIgnoreCase("91") && numberEditText.getText().toString().length() < 9) {
            numberEditText.setError("Please enter a valid number");
            isValid = false;
        }

        if (TextUtils.isEmpty(cityName)) {
            spinnerCity.setError("City Name is required");
            isValid = false;
        } else {
            spinnerCity.setError(null);
        }

        if (TextUtils.isEmpty(designation)) {
            spinnerDesignation.setError("Designation is required");
            isValid = false;
        } else {
            spinnerDesignation.setError(null);
        }

        return isValid;

    }

    /**
     * Does nothing when validation fails. When it passes, the "refer_society_init" event is logged
     * even if the unchecked box later stops the request.
     */
    private void callReferNow() {
        if (isValid()) {

            DoorAppController.getInstance2().logAnalyticsEvent("refer_society_init");

            ResponseListener requestListener = new ResponseListener<AdminReferResponse>() {
                @Override
                public void onError(VolleyError error) {
                    DoorAppController.getInstance2().logAnalyticsEvent("refer_society_failed");
                    AppLog.error(TAG, "onError");
                    DoorUtilities.getInstance().logEventWithExtras("AdminApp", "rf_failure", new HashMap<>());
                }

                @Override
                public void onSuccess(AdminReferResponse response) {
                    AppLog.error(TAG, "onSuccess");
                    // Only a status of 1 shows the success dialog, and that needs the host
                    // activity to be a BaseScreenshotActivity. Any other status gives no visible
                    // feedback.
                    if (response.getSts() == 1) {
                        DoorAppController.getInstance2().logAnalyticsEvent("refer_society_success");
                        DoorUtilities.getInstance().showReferralSuccessDialog((BaseScreenshotActivity) getActivity(), isFromLogin);
                        DoorUtilities.getInstance().logEventWithExtras("AdminApp", "rf_success", new HashMap<>());
                    }
                }
            };

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("name", personName);
            paramsMap.put("email", "");
            paramsMap.put("phone", contactNumber);
            paramsMap.put("societyName", societyName);
            paramsMap.put("societyAddress", "");
            paramsMap.put("societyCity", cityName);
            paramsMap.put("referralDesignation", designation);
            // Sent as the string "true" or "false".
            paramsMap.put("shareReferrerDetails", String.valueOf(checkUseMyName.isChecked()));
            paramsMap.put("referrerId", bundlePersonId);
            paramsMap.put("referrerSocietyId", bundleSocietyId);
            paramsMap.put("referrerName", referrerName);
            paramsMap.put("referrerNumber", referrerPhoneNumber);

            // The source field tells the server whether the referral came from sign-up or from the
            // in-app referral screen.
            if (isFromLogin) {
                paramsMap.put("source", "signup");
            } else {
                paramsMap.put("source", "referral");
            }


            ApiRequest apiRequest = new ApiRequest(ApiUrls.leadSaveUrl, paramsMap, Request.Method.POST, requestListener, AdminReferResponse.class);
            // The request is sent only while the checkbox is ticked; otherwise the user just sees
            // the terms toast and nothing is sent.
            if (checkUseMyName.isChecked()) {
                apiRequest.executeWithDialog("Loading..", getFragmentManager());
            } else {
                DoorUtilities.getInstance().showToast("Please accept terms & condition before proceeding", getContext());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_know_more) {
            loadTermsAndConditions();
        } else if (id == R.id.image_contact_icon) {
            checkIfAlreadyHavePermission();
        }
    }

    @Override
    public void onReferNowClick() {
        callReferNow();
    }

    @Override
    public void onContactSelected(String number, String person) {
        if (number != null) {
            numberEditText.setText(number);
            editTextPersonName.setText(person);
            getActivity().onBackPressed();
        }
    }


    @Override
    public void onItemClick(Object item, View view, int position) {
        if (item != null) {
            if (selectedList.equals("CITY")) {
                spinnerCity.setText(String.valueOf(item));
            } else if (selectedList.equals("DESIGNATION")) {
                spinnerDesignation.setText(String.valueOf(item));
            }

            dismissPopUp();
        }
    }

    /**
     * Returns true only when the contact list was opened right away. When the stored
     * "permission_contacts" flag is set, a "denied" dialog with no follow-up task is shown.
     * Otherwise a "permission" dialog is shown, and its task calls showContact.
     */
    private boolean checkIfAlreadyHavePermission() {

        boolean granted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            return showContact();
        } else {

            if (PrefsManager.getInstance().getBoolean(getActivity(), "permission_contacts", false)) {
                PermissionDialogFragment awesomeDialogFragment = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_contacts");
                awesomeDialogFragment.setArguments(bundle);
                awesomeDialogFragment.show((getActivity().getSupportFragmentManager()), PermissionDialogFragment.class.getName());
            } else {
                PermissionDialogFragment awesomeDialogFragment = new PermissionDialogFragment();
                awesomeDialogFragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        showContact();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_contacts");
                awesomeDialogFragment.setArguments(bundle);
                awesomeDialogFragment.show((getActivity().getSupportFragmentManager()), PermissionDialogFragment.class.getName());
            }

            return false;
        }
    }

    /**
     * Checks the permission again through DoorUtilities. If it is missing, a request with code 101
     * is made and false is returned. Otherwise ShowContactFragment is added over framelayout_Refer
     * on the back stack, so a back press removes it.
     */
    private boolean showContact() {

        if (DoorUtilities.getInstance().lacksContactsPermission((BaseScreenshotActivity) getActivity())) {
            DoorUtilities.getInstance().requestContactsPermission((BaseScreenshotActivity) getActivity(), 101);
            return false;
        } else {

            ShowContactFragment fragment = new ShowContactFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            fragment.setContactSelectedListener(this);
            fragmentTransaction.add(R.id.framelayout_Refer, fragment).addToBackStack(null).commit();
            return true;
        }

    }

    private void loadTermsAndConditions() {
        DoorUtilities.getInstance().logEventSimple("referral_terms_and_conditions");

        // The preference value is used when present; otherwise the built-in default URL is used.
        String termsAndConditionUrl = PrefsManager.getInstance().getString(getActivity(),
                "refer_terms_and_conditions", "https://app.example/webview/terms-and-condition");
        Intent intent = new Intent(getContext(), ReferralTermsAndConditionsActivity.class);
        intent.putExtra("referralPageUrl", termsAndConditionUrl);
        startActivity(intent);

    }

    /**
     * On a cache hit, the title colors and texts are set first and the dropdown arrays last. If
     * Color.parseColor throws on a malformed or null hex value, the exception is logged and the
     * texts and arrays stay unset. On a cache miss, the metadata is fetched with this fragment as
     * the callback.
     */
    private void setReferralData() {
        try {
            String data = PrefsManager.getInstance().getString(getContext(), "adminRefMetaData", null);
            if (data != null) {
                AdminReferralData response = new Gson().fromJson(data, AdminReferralData.class);
                textReferTitle.setTextColor(Color.parseColor(response.getReferalDescTitleColorHex()));
                textReferSmallDesc.setTextColor(Color.parseColor(response.getReferalDescSmallTextColorHex()));
                textReferTitle.setText(response.getReferalDescTitle());
                textReferSmallDesc.setText(response.getReferalDescSmallText());
                citiesArray = response.getCities();
                designationArray = response.getDesignations();

            } else {
                new ApiClient(getActivity(), this, "GetReferralData").fetchReferralData(getFragmentManager());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onCallBack(Object obj, String message) {
        if (obj != null) {
            setReferralData();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allowed = false;
        for (String perms : permissions) {
            if (perms.equals(Manifest.permission.READ_CONTACTS)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perms)) {
                    //denied
                    AppLog.error("denied", perms);
                } else {

                    if (ContextCompat.checkSelfPermission(getActivity(), perms) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        allowed = true;
                        AppLog.error("allowed", perms);
                    } else {
                        //set to never ask again
                        PrefsManager.getInstance().putValue(getActivity(), "permission_contacts", true);
                    }
                }
            }
        }

        if (allowed) {
            showContact();
        }
    }

    /**
     * Recursive: every view that is not an EditText gets a touch listener that hides the keyboard,
     * and each ViewGroup's children are visited in turn. The listener returns false, so the touch
     * still reaches the view's normal handling. Any touch listener already set on those views is
     * replaced.
     */
    public void setupUI(View view) {

        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DoorUtilities.hideKeyboard(getActivity());
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }


    /**
     * One popup serves both dropdowns. The adapter reports picks to onItemClick, and any exception
     * while building or showing the popup is only logged.
     */
    private void showDropDown(View v, List<String> items) {

        try {
            View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_list, null);

            // create the popup window
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it
            // The anchor view is passed here, but the content is replaced by the inflated list at
            // setContentView below.
            window = new PopupWindow(v, width, height);

            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view_pop_up);

            PopUpListAdapter adapter = new PopUpListAdapter(items, getActivity());
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // reverseLayout is true, so the list is drawn from the bottom up: for ["A","B","C"], C
            // is at the top and A at the bottom.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);

            window.setContentView(popupView);
            window.setBackgroundDrawable(getActivity().getDrawable(R.drawable.bg_corner_white));
            window.setElevation(2);

            // lets taps outside the popup also dismiss it
            window.setFocusable(focusable);
            window.setOutsideTouchable(true);
            // Both dropdowns take the designation field's width, so the city list matches it too.
            width = spinnerDesignation.getWidth();
            window.setWidth(width);
            //location == center as of now
            int location = Gravity.CENTER;
            // show the popup window
            // which view you pass in doesn't matter, it is only used for the window token
            window.showAtLocation(v, location, 0, 0);
        }catch (Exception e){
            AppLog.logException(e);
        }


    }

    /**
     * The null check covers calls made before any dropdown has been shown.
     */
    private void dismissPopUp() {
        if (window != null) {
            window.dismiss();
        }
    }

}
