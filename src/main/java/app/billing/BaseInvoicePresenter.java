/*
 * Pays the invoices the user has checked in invoiceItems through a gateway they pick, and shows
 * how the payment ended. It also acts as the Paytm SDK's transaction callback. initiatePayment
 * fetches the gateways for the amount and the view offers them; the chosen one leads to
 * startUpiPayment, startPaytmPayment or startGatewayPayment, each of which asks the server to
 * start the payment before handing it to the view or the Paytm SDK. When the checkout closes,
 * handleUpiResult, fetchTransactionStatus, confirmPayment or onTransactionResponse asks the server
 * for the outcome, and showResult picks the screen. The bound view, the partial amount fixed in
 * initiatePayment and the rebates set beforehand are shared by all these steps, and nothing is
 * shown once detach has cleared the view.
 */
package app.billing;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.nobrokerhood.models.ChecksumResponse;
import com.app.nobrokerhood.models.GetPaymentStatusResponse;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;
import com.app.nobrokerhood.models.PaymentSuccessResponse;
import com.app.nobrokerhood.models.RazorPayInitiateResponse;
import com.app.nobrokerhood.models.RebateDataRequest;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.TransactionDetails;
import com.app.nobrokerhood.models.TransactionDetailsResponse;
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse;
import com.app.nobrokerhood.models.UpiPaymentResponse;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsTracker;
import app.billpayment.MaintenanceApiClient;
import app.items.InvoiceListItem;
import app.payment2.InvoiceView;
import app.util.DoorUtilities;
import app.util.PaytmLauncher;

/**
 * The payment half of the invoice presenter: it pays the invoices chosen in invoiceItems (the
 * dues list that InvoicePaymentPresenter loads) through the gateway the user picks, and shows the
 * payment's result. A payment that ended (paid or not) is looked up on the server and shown on
 * the status screen when it went through or is still processing, else on the failure screen.
 */
public abstract class BaseInvoicePresenter implements PaytmPaymentTransactionCallback {

    /** The payment states that show the failure screen; every other state shows the status screen. */
    private static final List<String> FAILED_STATES =
            java.util.Arrays.asList("FAILED", "REJECTED", "REVERTED", "SUCCESS_TO_FAILED", "NO_GATEWAY_REFERENCE");

    /**
     * Set by the four-argument constructor; the no-argument one leaves these four null, and only
     * analyticsTracker is checked for null before use.
     */
    protected MaintenanceApiClient apiClient;
    protected InvoiceSelectionHelper selectionHelper;
    protected PaytmLauncher paytmLauncher;
    protected AnalyticsTracker analyticsTracker;

    /** The dues list as last loaded: summary, header and invoices. */
    protected List<InvoiceListItem> invoiceItems;
    protected float processingFee;

    private InvoiceView view;
    /**
     * Passed unchanged with every start request (UPI, Paytm and gateway); null until setRebates is
     * called.
     */
    private HashMap<String, RebateDataRequest> rebates;
    /** The part of the dues paid now, null when the whole selection is paid. */
    private String partialPaymentAmount;
    /** The gateways offered for the payment being made, to find the chosen one's flow. */
    private List<PaymentGatewayListResponse.PaymentMode> paymentModes = new ArrayList<>();
    private String societyId;

    protected BaseInvoicePresenter() {
    }

    protected BaseInvoicePresenter(MaintenanceApiClient apiClient, InvoiceSelectionHelper selectionHelper,
                                   PaytmLauncher paytmLauncher, AnalyticsTracker analyticsTracker) {
        this.apiClient = apiClient;
        this.selectionHelper = selectionHelper;
        this.paytmLauncher = paytmLauncher;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Most entry points return at once while no view is bound, so bindView must run before a
     * payment is started.
     */
    protected void bindView(InvoiceView view) {
        this.view = view;
    }

    /**
     * Callbacks still in flight then drop their results, since each checks the view before
     * touching it.
     */
    public void detach() {
        this.view = null;
    }

    public void setRebates(HashMap<String, RebateDataRequest> rebates) {
        this.rebates = rebates;
    }

    /** Opens "I have paid" for the chosen invoices. */
    public void markAsPaid() {
        if (view == null) {
            return;
        }
        // A null result from the helper is treated the same as an empty selection.
        List<Invoice> checked = selectionHelper.getCheckedInvoices(invoiceItems);
        if (checked == null || checked.isEmpty()) {
            view.onError("Please select an invoice");
            return;
        }
        view.showInvoiceList(checked);
    }

    /** Pays one invoice, as if it were the only one chosen on the dues screen. */
    public void payInvoice(String societyId, Invoice invoice) {
        // The invoice is checked before the list is built so that the checked-invoice lookups in
        // initiatePayment find it; the new list replaces whatever dues list was loaded.
        invoice.setChecked(true);
        invoiceItems = selectionHelper.buildSummaryList(Collections.singletonList(invoice));
        // amountChosen is false, so with the SOCIETY_CONNECT feature on this still stops at the
        // payment options screen instead of fetching gateways.
        initiatePayment(societyId, String.valueOf(invoice.getAmount()), null, false);
    }

    /**
     * Starts paying the chosen invoices. Unless the amount was already chosen, a society that
     * takes part payments first asks how much to pay (view.showPaymentOptions), which comes back
     * here with amountChosen set. Then the gateways for the amount are fetched and offered.
     */
    public void initiatePayment(String societyId, String amount, String partialAmount, boolean amountChosen) {
        if (view == null) {
            return;
        }
        this.societyId = societyId;
        List<Invoice> checked = selectionHelper.getCheckedInvoices(invoiceItems);
        if (checked == null || checked.isEmpty()) {
            view.onError("Please select an invoice");
            return;
        }
        // Summed over the checked invoices; it is also the due amount sent and shown alongside a
        // part payment.
        float total = selectionHelper.sumCheckedAmount(invoiceItems);
        // With the SOCIETY_CONNECT feature on and no amount chosen yet, the view gets the full
        // total as both amount and due, plus the gateways from the last fetch (an empty list
        // before any fetch); nothing is requested from the server.
        if (!amountChosen && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.SOCIETY_CONNECT.name(), false)) {
            view.showPaymentOptions(total, total, String.valueOf(total), checked.size(), paymentModes);
            return;
        }
        // An empty partial amount counts as none, so the later Paytm or gateway start treats the
        // payment as the whole selection.
        partialPaymentAmount = TextUtils.isEmpty(partialAmount) ? null : partialAmount;
        // The partial amount wins, then the given amount, then the checked total: partial "500"
        // with amount "1200" pays "500"; no partial and an empty amount with a total of 1200.5
        // pays "1200.5".
        final String amountToPay = partialPaymentAmount != null ? partialPaymentAmount
                : (TextUtils.isEmpty(amount) ? String.valueOf(total) : amount);
        final float dueAmount = total;

        view.showProgressMessage("Please wait...");
        // The full total goes as the fourth argument only for a part payment, e.g. "1200.0" when
        // paying "500" of 1200; otherwise it is null.
        apiClient.getPaymentGateways(joinIds(checked), "maintenance", amountToPay,
                partialPaymentAmount != null ? String.valueOf(total) : null,
                new MaintenanceApiClient.ResponseCallback<PaymentGatewayListResponse>() {
                    @Override
                    public void onSuccess(PaymentGatewayListResponse response) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        // A missing response, a status other than 1, or an absent or empty gateway
                        // list all count as failure; the server's message is shown when it sent
                        // one.
                        if (response == null || response.getSts() != 1 || response.getData() == null
                                || response.getData().getPaymentGateways() == null
                                || response.getData().getPaymentGateways().isEmpty()) {
                            showFailure(response == null ? null : response.getMsg());
                            return;
                        }
                        // Kept so a later options screen offers the same gateways.
                        paymentModes = response.getData().getPaymentGateways();
                        // amountToPay must parse as a float here, so the amount strings passed in
                        // are expected to be numeric.
                        view.showPaymentSummary(Float.parseFloat(amountToPay), dueAmount, amountToPay, paymentModes);
                    }

                    @Override
                    public void onFailure() {
                        // A request that failed outright goes back without any message, unlike a
                        // server refusal, which goes through showFailure.
                        if (view != null) {
                            view.hideProgress();
                            view.onBack();
                        }
                    }
                });
    }

    /** UPI: the server starts the payment, then a UPI app on the phone pays it. */
    public void startUpiPayment(final String amount, String initiateApi) {
        if (view == null) {
            return;
        }
        // onPaymentInitiated runs before the server is asked, so it has already run by the time a
        // start request fails.
        track("UpiPayment");
        view.onPaymentInitiated();
        view.showProgressMessage("Initiating payment...");
        // Checked invoice ids are joined with commas, e.g. "a1,b2".
        apiClient.initiateUpiPayment(joinIds(checkedInvoices()), amount, null, rebates, initiateApi,
                new MaintenanceApiClient.ResponseCallback<UpiPaymentInitiateResponse>() {
                    @Override
                    public void onSuccess(UpiPaymentInitiateResponse response) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        if (response == null || response.getSts() != 1 || response.getData() == null) {
                            showFailure(response == null ? null : response.getMsg());
                            return;
                        }
                        // Calls the overload taking the response, which hands the transaction id
                        // and the UPI id to the view to launch the UPI app.
                        startUpiPayment(response, amount);
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    /**
     * response must not be null; when it holds no transaction this does nothing, leaving the
     * current screen up.
     */
    public void startUpiPayment(UpiPaymentInitiateResponse response, String amount) {
        if (view == null || response.getData() == null || response.getData().getTransaction() == null) {
            return;
        }
        view.handleUpiStatus(amount, response.getData().getTransaction().getId(), response.getData().getUpiId());
    }

    /** Paytm: the server signs the order, the Paytm SDK takes the payment. */
    public void startPaytmPayment(String paymentMode, String amount, String initiateApi) {
        if (view == null) {
            return;
        }
        track("PaytmPayment");
        view.onPaymentInitiated();
        view.showProgressMessage("Initiating payment...");
        // The checksum call takes the ids as a list rather than the comma-joined string the other
        // starts send.
        List<String> ids = new ArrayList<>();
        for (Invoice invoice : checkedInvoices()) {
            ids.add(invoice.getId());
        }
        // partialPaymentAmount is the one fixed by the last initiatePayment, null for a whole
        // payment.
        apiClient.requestChecksum(ids, paymentMode, partialPaymentAmount, rebates, initiateApi,
                new MaintenanceApiClient.ResponseCallback<ChecksumResponse>() {
                    @Override
                    public void onSuccess(ChecksumResponse response) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        if (response == null || response.getSts() != 1 || response.getData() == null) {
                            showFailure(response == null ? null : response.getMessage());
                            return;
                        }
                        startPaytmPayment(response);
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    /**
     * The SDK reports back through this presenter's PaytmPaymentTransactionCallback methods below;
     * the caller has already checked the view.
     */
    public void startPaytmPayment(ChecksumResponse response) {
        paytmLauncher.startTransaction(response.getData(), this);
    }

    /**
     * Razorpay (RAZORPAY_HDFC through the HDFC account) or a gateway with a web checkout. The
     * gateway's own checkout opens when isNewFlow is false, the web checkout when it is true.
     */
    public void startGatewayPayment(String gatewayName, String amount, String initiateApi, final boolean isNewFlow) {
        if (view == null) {
            return;
        }
        track("GatewayPayment");
        view.onPaymentInitiated();
        view.showProgressMessage("Initiating payment...");
        // The third argument flags a part payment, the fourth is true only for RAZORPAY_HDFC in
        // any letter case, and an empty initiateApi is sent as null.
        apiClient.initiateRazorPay(joinIds(checkedInvoices()), amount, partialPaymentAmount != null,
                "RAZORPAY_HDFC".equalsIgnoreCase(gatewayName), rebates,
                TextUtils.isEmpty(initiateApi) ? null : initiateApi,
                new MaintenanceApiClient.ResponseCallback<RazorPayInitiateResponse>() {
                    @Override
                    public void onSuccess(RazorPayInitiateResponse response) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        if (response == null || response.getSts() != 1 || response.getData() == null) {
                            showFailure(response == null ? null : response.getMsg());
                            return;
                        }
                        startRazorPayPayment(response, isNewFlow);
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    public void startRazorPayPayment(RazorPayInitiateResponse response, boolean isNewFlow) {
        // response must not be null, since its data is read before any check.
        RazorPayInitiateResponse.RazorPayInitiateResponseData data = response.getData();
        if (view == null || data == null) {
            return;
        }
        // With neither an order object nor an order id there is nothing to open a checkout for, so
        // the view goes back.
        if (data.getRazorPayOrder() == null && data.getOrderId() == null) {
            view.onBack();
            return;
        }
        view.startRazorpayPayment(data, data.getExtraFields(), isNewFlow, data.getOrderId());
    }

    /** The UPI app's result goes to the server, which answers with the payment. */
    public void handleUpiResult(String txnId, String txnRef, String status, String responseCode) {
        if (view != null) {
            view.showProgressMessage("Checking payment status...");
        }
        // The answer goes through showResult like the other three status checks, so each gateway
        // ends on the same screens.
        apiClient.checkUpiPayment(txnId, txnRef, status, responseCode,
                new MaintenanceApiClient.ResponseCallback<UpiPaymentResponse>() {
                    @Override
                    public void onSuccess(UpiPaymentResponse response) {
                        // A null response passes nulls, which showResult treats as a failure.
                        showResult(response == null ? null : response.getSts(),
                                response == null ? null : response.getMsg(),
                                response == null ? null : response.getData());
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    /** After the web checkout closed: the payment as the server has it now. */
    public void fetchTransactionStatus(String transactionId, String societyId) {
        // Without an id there is nothing to look up, so nothing is requested or shown.
        if (TextUtils.isEmpty(transactionId)) {
            return;
        }
        if (view != null) {
            view.showProgressMessage("Checking payment status...");
        }
        apiClient.getTransactionDetails(societyId, transactionId,
                new MaintenanceApiClient.ResponseCallback<TransactionDetailsResponse>() {
                    @Override
                    public void onSuccess(TransactionDetailsResponse response) {
                        showResult(response == null ? null : response.getSts(),
                                response == null ? null : response.getMsg(),
                                response == null ? null : response.getData());
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    /** After the gateway's own checkout closed: the state of its order. */
    public void confirmPayment(String orderId, String societyId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (view != null) {
            view.showProgressMessage("Checking payment status...");
        }
        apiClient.getPaymentStatus(orderId, societyId,
                new MaintenanceApiClient.ResponseCallback<GetPaymentStatusResponse>() {
                    @Override
                    public void onSuccess(GetPaymentStatusResponse response) {
                        showResult(response == null ? null : response.getSts(),
                                response == null ? null : response.getMsg(),
                                response == null ? null : response.getData());
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    // --- Paytm's callback

    @Override
    public void onTransactionResponse(Bundle response) {
        if (response == null) {
            return;
        }
        if (view != null) {
            view.showProgressMessage("Checking payment status...");
        }
        // Each field is read with an empty-string default, so a key the SDK left out is sent as ""
        // rather than null.
        apiClient.sendPaymentSuccess(response.getString("ORDERID", ""), response.getString("TXNID", ""),
                response.getString("STATUS", ""), response.getString("RESPCODE", ""), response.getString("RESPMSG", ""),
                response.getString("GATEWAYNAME", ""), response.getString("BANKTXNID", ""),
                response.getString("BANKNAME", ""),
                new MaintenanceApiClient.ResponseCallback<PaymentSuccessResponse>() {
                    @Override
                    public void onSuccess(PaymentSuccessResponse result) {
                        showResult(result == null ? null : result.getSts(),
                                result == null ? null : result.getMsg(),
                                result == null ? null : result.getData());
                    }

                    @Override
                    public void onFailure() {
                        paymentNotStarted();
                    }
                });
    }

    @Override
    public void networkNotAvailable() {
        // The SDK's stop callbacks all end in paymentStopped, which shows the given message or a
        // default; none of them asks the server about the order.
        paymentStopped("Network not available");
    }

    @Override
    public void clientAuthenticationFailed(String message) {
        paymentStopped(message);
    }

    @Override
    public void someUIErrorOccurred(String message) {
        paymentStopped(message);
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String description, String failingUrl) {
        paymentStopped(description);
    }

    @Override
    public void onBackPressedCancelTransaction() {
        paymentStopped("Transaction cancelled.");
    }

    @Override
    public void onTransactionCancel(String message, Bundle response) {
        paymentStopped(message);
    }

    // --- helpers

    private List<Invoice> checkedInvoices() {
        // A null from the helper becomes an empty list, so the starts send no ids rather than
        // failing here.
        List<Invoice> checked = selectionHelper.getCheckedInvoices(invoiceItems);
        return checked == null ? new ArrayList<Invoice>() : checked;
    }

    private static String joinIds(List<Invoice> invoices) {
        List<String> ids = new ArrayList<>();
        for (Invoice invoice : invoices) {
            ids.add(invoice.getId());
        }
        return TextUtils.join(",", ids);
    }

    private void track(String event) {
        // The no-argument constructor leaves the tracker null, in which case events are skipped.
        if (analyticsTracker != null) {
            analyticsTracker.trackEvent(event);
        }
    }

    private void showFailure(String message) {
        if (view == null) {
            return;
        }
        // onNoNetwork runs for every failure here, then the view either goes back when there is no
        // message or shows the server's message.
        view.onNoNetwork();
        if (TextUtils.isEmpty(message)) {
            view.onBack();
        } else {
            view.onError(message);
        }
    }

    /**
     * Used when a request failed outright: unlike showFailure it also hides the progress, and it
     * never shows a message.
     */
    private void paymentNotStarted() {
        if (view == null) {
            return;
        }
        view.hideProgress();
        view.onNoNetwork();
        view.onBack();
    }

    /**
     * A Paytm stop leaves the payment screen up with an error; a null or empty message becomes
     * "Payment was not completed".
     */
    private void paymentStopped(String message) {
        if (view == null) {
            return;
        }
        view.onNoNetwork();
        view.onError(TextUtils.isEmpty(message) ? "Payment was not completed" : message);
    }

    /**
     * Shows a payment the server answered with: the failure screen for a payment that did not go
     * through, the status screen otherwise. The dues are loaded again, since a payment (even one
     * still processing) changes them.
     */
    private void showResult(Integer sts, String message, TransactionDetails details) {
        if (view == null) {
            return;
        }
        view.hideProgress();
        // sts is checked for null first because comparing it with 1 unboxes it.
        if (sts == null || sts != 1 || details == null || details.getTransaction() == null) {
            showFailure(message);
            return;
        }
        // The loaded dues list is dropped before the refresh event on the default EventBus asks
        // listeners to reload the summary.
        invoiceItems = null;
        EventBus.getDefault().post(new MaintenanceSummaryRefreshEvent());
        String state = details.getTransaction().getPaymentStatus() == null ? null
                : details.getTransaction().getPaymentStatus().getEnumValue();
        // The state is upper-cased before the lookup: "success_to_failed" matches and opens
        // openPaymentResultFragment, while "PENDING", any other state or no state at all opens
        // openReceiptFragment.
        if (state != null && FAILED_STATES.contains(state.toUpperCase())) {
            view.openPaymentResultFragment(details);
        } else {
            view.openReceiptFragment(details);
        }
    }
}
