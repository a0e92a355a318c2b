/*
 * Takes a UPI ID and uses it to pay the service amount passed in the fragment arguments. Clicking
 * Pay validates the ID and asks the server to create a payment. The server reply hands the payment
 * id to UpiPaymentHandler, which launches a UPI app. The app's outcome returns through
 * onActivityResult and the onUpiPayment callbacks to recordStatus. The status reply then shows the
 * server message and closes the activity on success. The fields amount, serviceId, upi and
 * trasactionId carry state between these steps, and trasactionId and upiPayment stay unset until
 * the first server reply arrives.
 */
package com.app.nobrokerhood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ServicePaymentResponse;
import com.app.nobrokerhood.models.ServicePaymentResponseData;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.adapters2.UpiAdapter;
import app.api.ApiClient;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.CurrencyFormatter;
import app.util.DoorUtilities;
import app.util.ItemClickListener;
import app.util.UpiPaymentHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import prefs.PrefsManager;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

/**
 * Acts as the listener for the UPI handler, the Paytm SDK and both server requests; the two server
 * replies are told apart by the type string each ApiClient is built with.
 */
public class DailyHelpPaymentUPIFragment extends SuperFragment implements View.OnClickListener, UpiPaymentHandler.UpiPaymentListener, PaytmPaymentTransactionCallback, ApiClient.Callback {

    private TextView textAmount;
    private String amount;
    private TextInputEditText editUPIId;
    private TextInputLayout inputlayoutUPIId;
    private UpiAdapter adapterUpiList;
    /**
     * Last handle tapped in the horizontal list; it starts empty and is only used to rewrite the
     * text after the '@'.
     */
    private String selectedUpi = "";
    private RecyclerView recyclerViewUPI;
    private String paymentDesc;
    /**
     * Server id of the payment created by InitiatePayment; recordStatus sends it with every
     * outcome, so it must be set before any UPI callback arrives.
     */
    private String trasactionId;
    private String serviceId;
    /**
     * UPI ID as trimmed and validated when Pay was tapped; later edits to the text field don't
     * change what is sent.
     */
    private String upi;
    private AppCompatCheckBox saveCheckbox;
    /**
     * A new handler is created on each InitiatePayment reply and stays null before that, which is
     * why onActivityResult checks it.
     */
    private UpiPaymentHandler upiPayment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_help_payment_upi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because getBundle writes the formatted amount into textAmount;
        // getBundle must come before the lookup below because the saved UPI ID is keyed by
        // serviceId.
        initView(view);
        getBundle();
        initTextField();
        initRecyclerView();
        // Prefills the UPI ID that onUpiPaymentSuccess saved under this service id when the box
        // was ticked; a missing key gives an empty string and leaves the field blank.
        String upi = PrefsManager.getInstance().getString(getActivity(), serviceId,"");
        if(!TextUtils.isEmpty(upi)) {
            editUPIId.setText(upi);
        }
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                if (bundle.containsKey("Amount")) {
                    amount = bundle.getString("Amount", "0");
                    // A non-numeric Amount makes parseFloat throw, which skips the service_id and
                    // payment_desc reads below and leaves both null.
                    textAmount.setText(CurrencyFormatter.formatAmount(Float.parseFloat(amount), true));
                }
                if (bundle.containsKey("service_id")) {
                    serviceId = bundle.getString("service_id");
                }
                if (bundle.containsKey("payment_desc")) {
                    paymentDesc = bundle.getString("payment_desc");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    private void initRecyclerView() {
        // The handle list comes from preferences under upiListForPayNow, falling back to the JSON
        // from readUpiJson; it must be a JSON array of strings, otherwise the error is logged and
        // the list gets no adapter.
        String upiString = PrefsManager.getInstance().getString(getActivity(), "upiListForPayNow", DoorUtilities.getInstance().readUpiJson());
        List<String> upiList = new ArrayList<>();
        try {
            JSONArray upiJsonArray = new JSONArray(upiString);
            for (int i = 0; i < upiJsonArray.length(); i++) {
                upiList.add(upiJsonArray.getString(i));
            }
            adapterUpiList = new UpiAdapter( upiList);
            recyclerViewUPI.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            recyclerViewUPI.setItemAnimator(new DefaultItemAnimator());
            recyclerViewUPI.setAdapter(adapterUpiList);
            adapterUpiList.setItemClickListener(new ItemClickListener<Object>() {
                @Override
                public void onItemClick(Object object, View v, int position) {
                    // The tapped handle is always remembered, but the text is only rewritten when
                    // the field is non-empty.
                    selectedUpi = object.toString();
                    String upi = "";
                    if (!TextUtils.isEmpty(editUPIId.getText())) {
                        upi = editUPIId.getText().toString();
                        if (!TextUtils.isEmpty(editUPIId.getText())) {
                            // Swap the handle after '@' for the selected one
                            upi += selectedUpi;
                            // Everything from the first '@' to the end is replaced by the selected
                            // entry. With the field at ab@x and an entry @bank, upi becomes
                            // ab@x@bank, loc is 2, and @x@bank is replaced, giving ab@bank. With
                            // the field at ab the result is also ab@bank.
                            int loc= upi.indexOf("@");
                            String newUpi = upi.replace(upi.substring(loc,upi.length()),selectedUpi);
                            editUPIId.setText(newUpi);
                            editUPIId.setSelection(editUPIId.getText().length());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void initTextField() {
        editUPIId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error set by onClick, so the message disappears as soon as
                // the user starts correcting.
                inputlayoutUPIId.setError(null);
                inputlayoutUPIId.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_pay_now).setOnClickListener(this);
        textAmount = view.findViewById(R.id.text_amount);
        editUPIId = view.findViewById(R.id.editText_upi);
        inputlayoutUPIId = view.findViewById(R.id.input_layout_upi_id);
        saveCheckbox = view.findViewById(R.id.saveCheckbox);
        recyclerViewUPI = view.findViewById(R.id.recycler_view_upi);
    }

    @Override
    public String getFragmentName() {
        return "DailyHelpPaymentUPIFragment";
    }

    /**
     * These three ApiClient failure callbacks give no feedback on this screen.
     */
    @Override
    public void clientAuthenticationFailed(String value) {
    }

    @Override
    public void someUIErrorOccurred(String value) {
    }

    @Override
    public void networkNotAvailable() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The UPI app was started through upiPayment, so its result is passed there. Before the
        // first InitiatePayment reply there is no handler and the result is dropped.
        if (upiPayment != null) {
            upiPayment.handleActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Both Paytm cancellation paths show the generic payment-failed toast; the other two Paytm
     * callbacks do nothing.
     */
    @Override
    public void onBackPressedCancelTransaction() {
        //transaction is cancelled
        DoorUtilities.getInstance().showToast(getString(R.string.payment_failed), getActivity());
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {

    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {

        DoorUtilities.getInstance().showToast(getString(R.string.payment_failed), getActivity());
    }

    @Override
    public void onUpiPaymentSubmitted(String userName, String status, String bankTxnId, String refId) {
        // A submitted payment is reported the same way as success and failure, with the bank
        // transaction id from the UPI app.
        recordStatus(trasactionId, bankTxnId, userName);

    }

    @Override
    public void onUpiAppNotAvailable() {
        DoorUtilities.getInstance().showToast("No UPI app is available to make this payment", getActivity());
    }

    @Override
    public void onUpiPaymentSuccess(String vpa, String status, String bankTxnId, String refId) {
        // The UPI ID is remembered only after a successful payment and only when the box is
        // ticked; the text is read again from the field, not from upi.
        if (saveCheckbox.isChecked()) {
            PrefsManager.getInstance().putString(getActivity(), serviceId, editUPIId.getText().toString());
        }
        recordStatus(trasactionId, bankTxnId, vpa);
    }

    @Override
    public void onUpiPaymentFailed(String vpa, String status, String bankTxnId, String refId) {
        recordStatus(trasactionId, bankTxnId, vpa);
    }

    @Override
    public void onCallBack(Object obj, String type) {
        try {
            // Both server requests return here; type is the string passed to ApiClient in pay or
            // recordStatus.
            if (type.equalsIgnoreCase("InitiatePayment")) {
                upiPayment = new UpiPaymentHandler(this);
                upiPayment.setListener(this);
                ServicePaymentResponseData result = (ServicePaymentResponseData) obj;
                // Store the server payment id before starting the UPI app, because every outcome
                // callback passes it to recordStatus.
                trasactionId = result.getId();
                upiPayment.setListener(this);
                upiPayment.startPayment(String.valueOf(amount), trasactionId, upi);
            } else if (type.equalsIgnoreCase("UpdateStatus")) {
                ServicePaymentResponse result = (ServicePaymentResponse) obj;
                ServicePaymentResponseData data = result.getData();
                String success = "Payment successful";
                // Success is recognised only by a case-insensitive match of the server message
                // against this text; any other message shows as an error toast and the screen
                // stays open.
                if (success.equalsIgnoreCase(result.getMsg())) {
                    DoorUtilities.getInstance().showGreenToast(result.getMsg(), getActivity());
                    getActivity().finish();
                } else {
                    DoorUtilities.getInstance().showToast(result.getMsg(), getActivity());
                }
                HashMap<String, String> extras = new HashMap<>();
                extras.put("amount", data.getAmount());
                extras.put("serviceId", serviceId);
                extras.put("upiId", upi);

                // The event is logged for both outcomes, with the server message as its label.
                DoorUtilities.getInstance().logEventWithExtras("ServicePayment", result.getMsg(), extras);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_now) {
            // The trimmed input is kept in the field, so the analytics and status update later use
            // the value that passed validation.
            upi = editUPIId.getText().toString().trim();
            if (TextUtils.isEmpty(upi)) {
                inputlayoutUPIId.setError(getString(R.string.please_enter_upi_id));
            } else {

                // The whole string must match: 2 to 256 letters, digits, dots or hyphens, then
                // '@', then a letter followed by 2 to 64 letters. john.doe@okbank passes; a@okbank
                // fails on the one-character name, and john@ok1 fails on the digit.
                if (upi.matches("[a-zA-Z0-9\\.\\-]{2,256}\\@[a-zA-Z][a-zA-Z]{2,64}")) {
                    pay(amount, upi);
                } else {
                    inputlayoutUPIId.setError(getString(R.string.please_enter_valid_upi));
                }
            }
        }
    }

    private void pay(String amount, String upi) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("amount", this.amount);
        extras.put("serviceId", serviceId);
        extras.put("upiId", this.upi);

        // Logged before the server call, so the event counts attempts, not completed payments.
        DoorUtilities.getInstance().logEventWithExtras("ServicePayment", "paidViaUpi", extras);
        // InitiatePayment is the type onCallBack checks before starting the UPI app, once the
        // server has created the payment.
        ApiClient apiClient = new ApiClient(getActivity(), this, "InitiatePayment");
        String upiString = ApiUrls.PaymentMethod.UPI.toString();
        apiClient.createServicePayment(getActivity(), upiString, amount, paymentDesc, serviceId, getFragmentManager());
    }

    private void recordStatus(String id, String transactionId, String upi) {
        ApiClient apiClient = new ApiClient(getActivity(), this, "UpdateStatus");
        // Sends both UPI IDs: this.upi is what the user typed, and the parameter upi is the one
        // reported by the UPI app callback; id is the server payment id.
        apiClient.updateUpiPaymentStatus(id, this.upi, transactionId, upi);
    }

    /**
     * Initiation and status-unavailable errors from the handler both show the generic error toast.
     */
    @Override
    public void onPaymentInitiationFailed() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());

    }

    @Override
    public void onPaymentStatusUnAvailable() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }
}
