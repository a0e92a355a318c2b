/*
 * Base fragment for maintenance payment screens: it implements the InvoiceView callbacks and the
 * UPI listener, and hands most display work to PaymentViewHelper or PaymentSummaryHelper.
 * setupPresenter must run before any callback that touches presenter or upiPaymentHandler, because
 * both are created only there. A Razorpay payment starts in startRazorpayPayment. That method
 * stores the order and transaction ids, then either launches RazorPayPaymentActivity, whose result
 * returns through onActivityResult and triggers fetchTransactionStatus, or uses
 * RazorPaySdkActivity, whose callbacks call confirmPayment. UPI outcomes all go to
 * presenter.handleUpiResult. Final outcomes clear the payment state and swap the maintenance
 * container to a status or failure fragment.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Intent;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.Offer;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;
import com.app.nobrokerhood.models.RazorPayInitiateResponse;
import com.app.nobrokerhood.models.TransactionDetails;
import com.app.nobrokerhood.utilities.RazorPayPaymentActivity;
import com.app.nobrokerhood.utilities.RazorPaySdkActivity;
import com.razorpay.PaymentData;

import analytics.Analytics;

import app.billing.InvoicePaymentPresenter;
import app.billing.InvoiceSelectionHelper;

import app.billpayment.MaintenanceApiClient;

import java.util.List;

import app.payment2.InvoicePresenter;
import app.payment2.InvoiceView;
import app.items.InvoiceListItem;
import payment.PaymentSummaryHelper;
import payment.PaymentViewHelper;

import app.util.DoorUtilities;
import app.util.PaytmLauncher;
import app.util.UpiPaymentHandler;

public abstract class BasePaymentFragment
        extends SuperFragment
        implements InvoiceView, UpiPaymentHandler.UpiPaymentListener {

    /**
     * Created by setupPresenter and null until then; subclasses and the payment callbacks here
     * share it.
     */
    protected InvoicePresenter presenter;
    /**
     * Set in startRazorpayPayment before the checkout activity starts, and read in
     * onActivityResult to ask the presenter for that transaction's status; stays empty until a
     * Razorpay payment begins.
     */
    private String transactionId = "";

    @Override
    public void showPayments(List<Offer> invoices) {
        PaymentViewHelper.showPayments(this, invoices);
    }
    @Override
    public void showPaymentSummary(float selectedTotal, float dueAmount, String rawDue, List<PaymentGatewayListResponse.PaymentMode> invoices) {
        PaymentSummaryHelper.showPaymentSummary(this, presenter, selectedTotal, dueAmount, rawDue, invoices);
    }
    @Override public void dismissLoader() {
        PaymentViewHelper.dismissLoader(this);
    }
    @Override public void onRetryPayment() {
        PaymentViewHelper.onRetryPayment(this);
    }
    @Override
    public void onInvoiceSelected(Invoice invoice, float newTotal) {
        PaymentViewHelper.onInvoiceSelected(this, invoice,newTotal);
    }
    @Override public void onNoPayments() {
        PaymentViewHelper.onNoPayments(this);
    }
    @Override public void showHistory(List history) {
        PaymentSummaryHelper.showHistory(this, history);
    }
    @Override public void showDues(List<InvoiceListItem> dues) {
        PaymentViewHelper.showDues(this, dues);
    }
    @Override public void onNoNetwork() {
        PaymentViewHelper.onNoNetwork(this);
    }
    @Override public void showErrorMessage(String message) {
        PaymentViewHelper.showErrorMessage(this, message);
    }
    @Override public void showInvoiceList(List<Invoice> invoices) {
        PaymentViewHelper.showInvoiceList(this, invoices);
    }
    @Override public void showFailureView() {
        PaymentViewHelper.showFailureView(this);
    }

    @Override
    public void openReceiptFragment(TransactionDetails response) {
        // Payment state is cleared before navigating, so the summary built for this payment is not
        // reused after the receipt opens.
        clearPaymentState();
        // For an advance payment the paid amount is copied from the transaction amount, turned
        // into text by concatenating an empty string, and the details are flagged as an advance
        // transaction before the status screen reads them.
        if (response.getAdvancePayment() != null) {
            response.setAdvanceAmountPaid(response.getTransaction().getAmount() + "");
            response.setTransactionForAdvancePayment(true);
        }
        MaintenancePaymentStatusFragment fragment = MaintenancePaymentStatusFragment.newInstance(response);
        // The status screen replaces the container and goes on the back stack, so Back returns to
        // the payment screen; this needs the fragment to be attached, because getActivity() is
        // dereferenced.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_maintenance_container, fragment).addToBackStack(null).commit();

    }


    @Override
    public void showPaymentOptions(
            float defaultTotal,
            float dueAmount,
            String rawDueAmount,
            int dueCount,
            List<PaymentGatewayListResponse.PaymentMode> invoices
    ) {
        PaymentSummaryHelper.showPaymentOptions(
                this, presenter, defaultTotal, dueAmount, rawDueAmount, dueCount, invoices
        );
    }

    @Override
    public void onError(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override public void onBack() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public void hidePaymentLoader() {
        PaymentViewHelper.hidePaymentLoader(this);
    }


    @Override public void onPaymentFailed() {
        PaymentViewHelper.onPaymentFailed(this);
    }


    @Override public void hideSummary() {
        PaymentViewHelper.hideSummary(this);
    }


    @Override
    public void onPaymentRetry() {
        PaymentViewHelper.onPaymentRetry(this);
    }

    @Override public void onPaymentCancel() {
        PaymentViewHelper.onPaymentCancel(this); }

    /**
     * Created in initUpiHelper, so it is null until setupPresenter has run; handleUpiStatus and
     * onActivityResult use it without a null check.
     */
    private UpiPaymentHandler upiPaymentHandler;


    public void setupPresenter() {
        // The presenter gets its API client, invoice-selection helper, Paytm launcher and
        // analytics here; the Paytm launcher is bound to the current activity, so this must run
        // while the fragment is attached.
        presenter = new InvoicePaymentPresenter(
                new MaintenanceApiClient(),
                new InvoiceSelectionHelper(),
                new PaytmLauncher(getActivity()),
                new Analytics()
        );

        initUpiHelper();
    }
    private            void                         initUpiHelper() {
        // The handler receives this fragment as its host and also as its listener, so UPI outcomes
        // come back into the onUpi* methods below.
        upiPaymentHandler = new UpiPaymentHandler(this);
        upiPaymentHandler.setListener(this);
    }
    @Override public void onPaymentInitiationFailed() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override public void onPaymentStatusUnAvailable() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override public void onUpiAppNotAvailable() {
        DoorUtilities.getInstance().showToast("No UPI app is available to make this payment", getActivity());
    }

    /**
     * The failed, submitted and success callbacks all pass the same four values on unchanged; this
     * fragment does not tell them apart, and the outcome is left to presenter.handleUpiResult.
     */
    @Override public void onUpiPaymentFailed(String r, String b, String t, String s) {
        presenter.handleUpiResult(r, b, t, s);
    }

    @Override public void onUpiPaymentSubmitted(String r, String b, String t, String s) {
        presenter.handleUpiResult(r, b, t, s);
    }

    @Override public void onUpiPaymentSuccess(String r, String b, String t, String s) {
        presenter.handleUpiResult(r, b, t, s);
    }

    @Override
    public void handleUpiStatus(String requestId, String bankName, String status) {
        // The presenter asks for a UPI payment through this view callback, and the handler starts
        // it with the request id, bank name and status it receives.
        upiPaymentHandler.startPayment(requestId, bankName, status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the UPI handler first; the Razorpay check below then runs
        // as well.
        upiPaymentHandler.handleActivityResult(requestCode, resultCode, data);

        // result of the Razorpay checkout screen started below
        if (requestCode == 23445) {
            String societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
            // The status is fetched whatever resultCode is, so a cancelled or failed checkout is
            // also resolved from the server status of the stored transactionId.
            presenter.fetchTransactionStatus(transactionId, societyId);
        }
    }

    /**
     * Order id used by the SDK path when confirming; it keeps its previous value when neither
     * source below provides one.
     */
    private String razorpayOrderId = "";
    @Override
    public void onPaymentInitiated() {
        PaymentViewHelper.onPaymentInitiated(this);
    }
    @Override
    public void openPaymentResultFragment(TransactionDetails response) {
        // Same preparation as openReceiptFragment, but the result goes to the failure screen
        // instead of the status screen.
        clearPaymentState();
        if (response.getAdvancePayment() != null) {
            response.setAdvanceAmountPaid(response.getTransaction().getAmount() + "");
            response.setTransactionForAdvancePayment(true);
        }
        MaintenancePaymentFailureFragment fragment = MaintenancePaymentFailureFragment.newInstance(response);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_maintenance_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void hideUpiLoader() {
        PaymentViewHelper.hideUpiLoader(this);
    }


    @Override
    public void startRazorpayPayment(RazorPayInitiateResponse.RazorPayInitiateResponseData data, RazorPayInitiateResponse.ExtraFields extraFields, boolean isNewFlow, String orderId) {
        // An explicit orderId wins over the one inside data. For example, with orderId null and
        // data carrying order "A", razorpayOrderId becomes "A"; with both missing it stays as it
        // was.
        if (orderId != null) {
            razorpayOrderId = orderId;
        } else if (data != null && data.getRazorPayOrder() != null) {
            razorpayOrderId = data.getRazorPayOrder().getId();
        }
        transactionId = data.getTransactionId();
        // isNewFlow selects the activity-for-result path, whose request code 23445 is matched in
        // onActivityResult; the order extra is added only when present.
        if (isNewFlow) {

            Intent intent = new Intent(getContext(), RazorPayPaymentActivity.class);
            if (data.getRazorPayOrder() != null) {
                intent.putExtra("extra.razorpayorder", data.getRazorPayOrder());
            }
            intent.putExtra("extra.extra_fields", extraFields);
            startActivityForResult(intent, 23445);

        } else {

            // In the SDK path both the error and the success callbacks confirm the order with the
            // server using razorpayOrderId and the current society id, so the final state always
            // comes from the presenter rather than from the SDK result.
            RazorPaySdkActivity.startPayment(getActivity(),razorpayOrderId, data.getRazorPayOrder(),new RazorPaySdkActivity.PaymentResultListener() {
                @Override
                public void onPaymentError(int errorCode, String errorMessage, PaymentData paymentData) {
                    String societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
                    presenter.confirmPayment(razorpayOrderId, societyId);
                }

                @Override
                public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
                    String societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
                    presenter.confirmPayment(razorpayOrderId, societyId);
                }
            });

        }


    }

    /**
     * Public so that other screens can reset the payment summary state held by
     * PaymentSummaryHelper for this fragment.
     */
    public void clearPaymentState() {
        PaymentSummaryHelper.clearPaymentState(this);
    }
}
