package app.payment2;

import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.Offer;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;
import com.app.nobrokerhood.models.RazorPayInitiateResponse;
import com.app.nobrokerhood.models.TransactionDetails;

import java.util.List;

import app.items.InvoiceListItem;

/**
 * A maintenance payment screen, as InvoicePresenter drives it: the dues list and its pay bar,
 * the payment mode and partial amount choices, the gateways' checkouts and the result screens.
 */
public interface InvoiceView {

    // --- progress and messages

    void showProgress();

    void showProgressMessage(String message);

    void hideProgress();

    void onError(String message);

    /** Shows the generic "something went wrong" message. */
    void onBack();

    // --- the dues list

    void showDues(List<InvoiceListItem> dues);

    void showPayments(List<Offer> offers);

    void onInvoiceSelected(Invoice invoice, float processingFee);

    void hideSummary();

    void hidePaymentLoader();

    void onNoPayments();

    void onPaymentRetry();

    void dismissLoader();

    void onRetryPayment();

    void showFailureView();

    void hideFailureView();

    void onDuesEmpty();

    void onPaymentFailed();

    // --- the pay bar

    void setPaymentAmount(String amount);

    void showErrorMessage(String payButtonText);

    void hideUpiLoader();

    void onPaymentCancel();

    void onPaymentInitiated();

    void onNoNetwork();

    // --- paying

    void showPaymentOptions(float defaultTotal, float dueAmount, String rawDueAmount, int dueCount,
                            List<PaymentGatewayListResponse.PaymentMode> paymentModes);

    void showPaymentSummary(float payableAmount, float dueAmount, String amountToPay,
                            List<PaymentGatewayListResponse.PaymentMode> paymentModes);

    void startRazorpayPayment(RazorPayInitiateResponse.RazorPayInitiateResponseData data,
                              RazorPayInitiateResponse.ExtraFields extraFields, boolean isNewFlow, String orderId);

    void handleUpiStatus(String amount, String transactionId, String upiId);

    void showInvoiceList(List<Invoice> invoices);

    void showHistory(List history);

    // --- results

    void openReceiptFragment(TransactionDetails details);

    void openPaymentResultFragment(TransactionDetails details);
}
