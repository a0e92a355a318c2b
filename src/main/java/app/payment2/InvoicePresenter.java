package app.payment2;

import com.app.nobrokerhood.models.ChecksumResponse;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.RazorPayInitiateResponse;
import com.app.nobrokerhood.models.RebateDataRequest;
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse;

import java.util.HashMap;

/**
 * Loads a flat's dues and pays them: the invoices chosen on the dues screen (or one invoice),
 * through a gateway (Razorpay or a web checkout), Paytm or UPI, and shows the payment's result.
 */
public interface InvoicePresenter {
    void attachView(InvoiceView view);

    void detach();

    void loadInvoices(boolean isRefreshing, String societyId, String apartmentId);

    void loadInvoiceDetails(String invoiceId, String societyId);

    void loadBankOffers();

    void refreshPayButton();

    void setRebates(HashMap<String, RebateDataRequest> rebates);

    void markAsPaid();

    void payInvoice(String societyId, Invoice invoice);

    void initiatePayment(String societyId, String amount, String partialAmount, boolean amountChosen);

    void startUpiPayment(String amount, String initiateApi);

    void startUpiPayment(UpiPaymentInitiateResponse response, String amount);

    void startPaytmPayment(String paymentMode, String amount, String initiateApi);

    void startPaytmPayment(ChecksumResponse response);

    void startGatewayPayment(String gatewayName, String amount, String initiateApi, boolean isNewFlow);

    void startRazorPayPayment(RazorPayInitiateResponse response, boolean isNewFlow);

    void handleUpiResult(String txnId, String txnRef, String status, String responseCode);

    void fetchTransactionStatus(String transactionId, String societyId);

    void confirmPayment(String orderId, String societyId);
}
