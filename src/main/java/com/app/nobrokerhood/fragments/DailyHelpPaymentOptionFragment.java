/*
 * Collects a payment for a daily help service: an amount, a reason picked from a dropdown, an
 * optional comment, and a choice between UPI and cash. onViewCreated first binds the views, then
 * reads service_id and person_name from the arguments, then adds text watchers and the dropdown
 * handler. On Continue, isValid checks the inputs and the description becomes the reason followed
 * by " - comment". For UPI, this fragment is replaced by DailyHelpPaymentUPIFragment carrying the
 * amount and description. For cash, ApiClient records the payment, and onCallBack logs an event,
 * shows a toast and finishes the activity.
 */
package com.app.nobrokerhood.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ServiceTransactionHistoryActivity;
import com.app.nobrokerhood.utilities.views.HintSpinnerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters2.PopUpListAdapter;
import app.api.ApiClient;
import app.support.SingleCheckGroup;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.CurrencyFormatter;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import org.json.JSONArray;

import prefs.PrefsManager;

import helpers.JsonArrayHelper;

public class DailyHelpPaymentOptionFragment extends SuperFragment implements View.OnClickListener, ApiClient.Callback, ItemClickListener<Object> {
    private TextInputEditText textAmountEditText, textCommentsEditText;
    private RadioButton upiRadioButton, cashRadioButton;
    private View upiView, clCashPayment;
    private TextInputLayout textAmountLayout, textDescLayout;
    private Button btnContinue;
    /**
     * Read from the arguments and passed to the UPI fragment, to the cash request and to the
     * history screen; it stays null if the argument is absent.
     */
    private String serviceId;
    /**
     * Set only inside isValid, so it holds the entered amount only after a Continue tap has run
     * validation.
     */
    private String amount;
    private String personName = "";

    private LinearLayout llViewTransaction;
    private HintSpinnerView spinnerViewSelectReason;
    /**
     * Replaced in initView with the reasons read from preferences. It stays empty if the JSON
     * cannot be parsed at all.
     */
    private List<String> paymentReasonList = new ArrayList<>();
    /**
     * The most recently shown popup; dismissPopUp closes only this one.
     */
    private PopupWindow window;

    @Override
    public String getFragmentName() {
        return "DailyHelpPaymentOptionFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_daily_help_payment_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, because the steps after it use the views it finds.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getBundle();
        initTextField();
        initSpinnerView();
    }

    /**
     * Keys that are missing leave the defaults: null for serviceId and "" for personName.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("service_id")) {
                serviceId = bundle.getString("service_id");
            }
            if (bundle.containsKey("person_name")) {
                personName = bundle.getString("person_name");
            }
        }
    }

    private void initTextField() {
        try {
            textAmountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textAmountLayout.setError(null);
                    textAmountLayout.setErrorEnabled(false);
                    if (!TextUtils.isEmpty(s)) {
                        if (upiRadioButton.isChecked()) {
                            updateContinueButton(false);
                        } else if (cashRadioButton.isChecked()) {
                            updateContinueButton(true);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            spinnerViewSelectReason.getTextInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // onItemClick sets this field's text, so picking a reason also clears its
                    // error.
                    spinnerViewSelectReason.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            textCommentsEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textDescLayout.setError(null);
                    textDescLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    private void initSpinnerView() {
        try {
            // Tapping the reason field opens the dropdown below it, filled with paymentReasonList.
            spinnerViewSelectReason.getTextInputEditText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDropDown(v, paymentReasonList);

                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Finds the views, wires the clicks, and loads the reason list. UPI starts checked, so the
     * label follows the UPI path until cash is chosen.
     */
    private void initView(View view) {
        textAmountLayout = view.findViewById(R.id.input_layout_amount);
        textAmountEditText = view.findViewById(R.id.editText_amount);
        textCommentsEditText = view.findViewById(R.id.editText_comment);
        upiView = view.findViewById(R.id.clViewUPI);
        upiRadioButton = view.findViewById(R.id.rb_upi);

        clCashPayment = view.findViewById(R.id.cl_cash_payment);
        cashRadioButton = view.findViewById(R.id.rb_cash_payment);

        btnContinue = view.findViewById(R.id.button_continue);
        llViewTransaction = view.findViewById(R.id.ll_view_transaction);

        textDescLayout = view.findViewById(R.id.input_layout_comment);

        spinnerViewSelectReason = view.findViewById(R.id.hint_spinner_payment_details);
        //hide keyboard on other part of view
        setupUI(view.findViewById(R.id.constraintMain));

        btnContinue.setOnClickListener(this);
        upiView.setOnClickListener(this);
        clCashPayment.setOnClickListener(this);
        cashRadioButton.setOnClickListener(this);
        upiRadioButton.setOnClickListener(this);
        llViewTransaction.setOnClickListener(this);
        SingleCheckGroup singleCheckGroup = new SingleCheckGroup();
        singleCheckGroup.addButtons(upiRadioButton, cashRadioButton);
        upiRadioButton.setChecked(true);

        // The stored list under payNowServiceOptions is used when present; otherwise the JSON from
        // readPaymentReasonJson is the default.
        String json = PrefsManager.getInstance().getString(getActivity(), "payNowServiceOptions", DoorUtilities.getInstance().readPaymentReasonJson());
        try {
            JSONArray jsonArray = new JSONArray(json);
            JsonArrayHelper.inspect(new JSONArray[]{jsonArray});
            paymentReasonList = new ArrayList<>();
            // Entries are added in reverse. For example, ["A","B","C"] becomes [C,B,A], and the
            // reversed layout in showDropDown then shows them top to bottom as A, B, C.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                paymentReasonList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The argument is the " - comment" suffix, not a category name. Its length limit of 450
     * includes the three-character prefix, so a 448-character comment gives 451 and fails. Every
     * check runs, so all errors show at once, and a non-empty amount is stored in the field
     * amount.
     */
    private boolean isValid(String serviceCatName) {
        boolean isValid = true;
        if (TextUtils.isEmpty(textAmountEditText.getText())) {
            textAmountLayout.setError(getString(R.string.please_enter_amount));
            isValid = false;
        }

        if (!TextUtils.isEmpty(textAmountEditText.getText())) {
            amount = textAmountEditText.getText().toString().trim();
            // Only the exact texts "0" and "." are caught here. Values above 100000 fail, and
            // 100000 itself passes.
            if ("0".equalsIgnoreCase(amount) || ".".equals(amount)) {
                textAmountLayout.setError(getString(R.string.invalid_amount));
                isValid = false;
            } else if (Float.parseFloat(amount) > 100000) {
                textAmountLayout.setError(getString(R.string.amount_should_be_less));
                isValid = false;
            }
        }
        if (TextUtils.isEmpty(spinnerViewSelectReason.getText())) {
            spinnerViewSelectReason.setError(getString(R.string.please_select_option));
            isValid = false;
        }

        if (serviceCatName.length() > 450) {
            textDescLayout.setError(getString(R.string.error_long_desc));
            isValid = false;

        }
        return isValid;
    }

    /**
     * Swaps this fragment for DailyHelpPaymentUPIFragment inside fragment_pay_now, on the back
     * stack so Back returns here. Amount is always set; service_id and payment_desc are set only
     * when serviceId is non-empty.
     */
    private void displayDetailsFragment(String amount, String description) {
        Fragment fragment = new DailyHelpPaymentUPIFragment();
        try {
            FragmentManager fragmentManager;
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("Amount", amount);
            if (!TextUtils.isEmpty(serviceId)) {
                bundle.putString("service_id", serviceId);
                bundle.putString("payment_desc", description);
                fragment.setArguments(bundle);
            }
            fragment.setArguments(bundle);
            fragmentTransaction.remove(this);
            fragmentTransaction.add(R.id.fragment_pay_now, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the container or the radio button switches the label to the chosen
            // method.
            case R.id.clViewUPI:
                upiRadioButton.setChecked(true);
                updateContinueButton(false);
                break;
            case R.id.rb_upi:
                updateContinueButton(false);
                break;
            case R.id.cl_cash_payment:
                cashRadioButton.setChecked(true);
                updateContinueButton(true);

                break;
            case R.id.rb_cash_payment:
                updateContinueButton(true);
                break;
            case R.id.button_continue:
                // Holds "" or " - comment" during validation, then gets the reason prefixed. For
                // example, reason "Salary" with comment "March" gives "Salary - March".
                String description = "";
                if (!TextUtils.isEmpty(textCommentsEditText.getText())) {
                    description = " - " + textCommentsEditText.getText().toString().trim();
                }
                if (isValid(description)) {
                    description = spinnerViewSelectReason.getText().trim() + description;

                    if (upiRadioButton.isChecked()) {
                        displayDetailsFragment(amount, description);

                    } else if (cashRadioButton.isChecked()) {
                        // The result comes back through onCallBack, which acts only while cash is
                        // still checked.
                        new ApiClient(getActivity(), this, "CashPayment").createServicePayment(getActivity(), ApiUrls.PaymentMethod.CASH.toString(), amount, description, serviceId, getFragmentManager());
                    }
                }
                break;

            case R.id.ll_view_transaction:
                // Opens the payment history for the same service and person.
                Intent intent = new Intent(getActivity(), ServiceTransactionHistoryActivity.class);
                intent.putExtra("service_id", serviceId);
                intent.putExtra("person_name", personName);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Does nothing while the amount is empty. For UPI the label reads "Pay " plus the formatted
     * amount; for cash the label is fixed.
     */
    private void updateContinueButton(boolean isCash) {
        if (!TextUtils.isEmpty(textAmountEditText.getText())) {
            String enteredAmount = textAmountEditText.getText().toString().trim();
            if (!isCash) {
                try {
                    btnContinue.setText("Pay " + CurrencyFormatter.formatAmount(Float.parseFloat(enteredAmount), true));
                } catch (NumberFormatException e) {
                    // Text such as a lone "." is not a number yet; the label stays as it was.
                }
            } else {
                btnContinue.setText("Record Cash Payment");
            }
        }
    }

    @Override
    public void onCallBack(Object object, String ss) {
        try {
            if (cashRadioButton.isChecked()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("amount", amount);
                hashMap.put("serviceId", serviceId);
                DoorUtilities.getInstance().logEventWithExtras("ServicePayment", "paidViaCash", hashMap);
                DoorUtilities.getInstance().showGreenToast("Cash Payment Recorded", getActivity());
                getActivity().finish();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Walks the view tree recursively and sets a touch listener on every view that is not an
     * EditText; any earlier touch listener on those views is replaced. Returning false leaves the
     * touch to be handled as usual.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    //Hides virtual keyboard
                    DoorUtilities.hideKeyboard(getActivity());
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    @Override
    public void onItemClick(Object adapterModel, View view, int position) {

        if (spinnerViewSelectReason != null) {
            spinnerViewSelectReason.setText(adapterModel.toString());
        }
        dismissPopUp();
    }

    /**
     * Creates a new popup each time and stores it in window. Tapping outside closes it, and its
     * width is matched to the reason field.
     */
    private void showDropDown(View v, List<String> dropList) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.layout_popup_list, null);

            // The anchor is passed to the constructor as content, but setContentView below
            // replaces it with the inflated list.
            window = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RecyclerView dropDownMenuRecyclerView = popupView.findViewById(R.id.recycler_view_pop_up);
            PopUpListAdapter popUpListAdapter = new PopUpListAdapter(dropList, getActivity());
            dropDownMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
            dropDownMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
            popUpListAdapter.setListener(this);
            dropDownMenuRecyclerView.setAdapter(popUpListAdapter);

            window.setContentView(popupView);
            window.setBackgroundDrawable(getActivity().getDrawable(R.drawable.bg_corner_white));

            window.setElevation(2);
            window.setOutsideTouchable(true);
            // Gives 0 if the reason field has not been laid out yet.
            int width = spinnerViewSelectReason.getWidth();
            window.setWidth(width);
            window.showAsDropDown(v);

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void dismissPopUp() {
        if (window != null) {
            window.dismiss();
        }
    }

}
