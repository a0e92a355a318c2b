/*
 * Builds and sends the HTTP requests behind maintenance invoices and their payment: reading
 * invoices, dues, dues counts, transaction history and transaction details; listing bank offers,
 * payment modes and gateways; registering a manual payment; starting a gateway or UPI payment; and
 * reporting its outcome back to the server. Each public method works on its own and keeps no state
 * between calls. It creates a ResponseListener that forwards the parsed model to the caller's
 * ResponseCallback or calls onFailure, then hands a URL, a parameter map or a JSON body to
 * ApiRequest. All methods return void, so results arrive only through the callback.
 */
package app.billpayment;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.BankOffersResponse;
import com.app.nobrokerhood.models.CheckSumRequest;
import com.app.nobrokerhood.models.ChecksumResponse;
import com.app.nobrokerhood.models.GetPaymentStatusResponse;
import com.app.nobrokerhood.models.MaintenanceDuesWrapper;
import com.app.nobrokerhood.models.MaintenanceInvoiceDetailsWrapper;
import com.app.nobrokerhood.models.MaintenanceTransactionHistoryWrapper;
import com.app.nobrokerhood.models.MarkPaidResponse;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;
import com.app.nobrokerhood.models.PaymentModeResponse;
import com.app.nobrokerhood.models.PaymentSuccessResponse;
import com.app.nobrokerhood.models.RazorPayInitiateRequest;
import com.app.nobrokerhood.models.RazorPayInitiateResponse;
import com.app.nobrokerhood.models.RebateDataRequest;
import com.app.nobrokerhood.models.TransactionDetailsResponse;
import com.app.nobrokerhood.models.UpiInitiateRequest;
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse;
import com.app.nobrokerhood.models.UpiPaymentResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import network.ResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceApiClient {
    /**
     * Every method here maps a Volley success to onSuccess with the parsed model and any
     * VolleyError to onFailure. onFailure takes no argument, so the error cause is never passed on
     * to the caller.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onFailure();
    }

    /**
     * Asks the server for a checksum to pay the given invoices through gateway pgId. paymentMode,
     * the optional partial amount and any non-empty rebate map go in the query string. Invoice
     * ids, rebate data and the partial amount also go in a JSON POST body. partialPaymentAmt,
     * rebateData and requestIdSuffix may each be null.
     */
    public void requestChecksum(List<String> invoiceIds, String pgId, String partialPaymentAmt, HashMap<String, RebateDataRequest> rebateData, String requestIdSuffix, final ResponseCallback<ChecksumResponse> callback) {
        ResponseListener<ChecksumResponse> responseListener = new ResponseListener<ChecksumResponse>() {
            @Override
            public void onSuccess(ChecksumResponse response) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        // A non-empty suffix replaces the default endpoint with baseUrl plus the suffix. An empty
        // string counts as absent, so suffix "" keeps paytmChecksumUrl.
        String requestId = ApiUrls.paytmChecksumUrl;
        if (!TextUtils.isEmpty(requestIdSuffix)) {
            requestId = ApiUrls.baseUrl + requestIdSuffix;
        }

        // Uri.Builder percent-encodes each query value, so the JSON rebate text travels as a
        // single parameter.
        Uri.Builder urlBuilder = Uri.parse(requestId).buildUpon();
        urlBuilder.appendQueryParameter("paymentMode", pgId);
        if (partialPaymentAmt != null) {
            urlBuilder.appendQueryParameter("partialPaymentAmount", "" + partialPaymentAmt);
        }
        // An empty map is treated like null both here and in the body, so the server never
        // receives an empty rebate object.
        if (rebateData != null && !rebateData.isEmpty()) {
            urlBuilder.appendQueryParameter("rebateData", "" + new Gson().toJson(rebateData));
        }

        CheckSumRequest request = new CheckSumRequest(invoiceIds,
                rebateData == null || rebateData.isEmpty() ? null : rebateData,
                partialPaymentAmt);

        // No form parameters are given; the payload travels only through postJson below.
        ApiRequest<ChecksumResponse> apiRequest = new ApiRequest<>(
                urlBuilder.build().toString(),
                null,
                Request.Method.POST,
                responseListener,
                ChecksumResponse.class);

        try {
            // serializeNulls writes a missing rebate map or partial amount as an explicit JSON
            // null key instead of dropping it. The Gson text is then reparsed into a JSONObject
            // because postJson takes that type.
            String requestBody = new GsonBuilder().serializeNulls().create().toJson(request);
            JSONObject jsonRequest = new JSONObject(requestBody);
            apiRequest.postJson(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * invoiceId goes into the URL built from invoiceByIdUrl. societyId is used both to build the
     * URL and as the request's parameter map.
     */
    public void getInvoiceDetails(String invoiceId, String societyId, final ResponseCallback<MaintenanceInvoiceDetailsWrapper> callback) {
        ResponseListener<MaintenanceInvoiceDetailsWrapper> responseListener = new ResponseListener<MaintenanceInvoiceDetailsWrapper>() {
            @Override
            public void onSuccess(MaintenanceInvoiceDetailsWrapper wrapper) {
                AppLog.debug("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(wrapper);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();

            }
        };


        Map<Object, Object> params = new HashMap<>();
        params.put("societyId", societyId);
        String requestId = DoorUtilities.buildUrl(ApiUrls.invoiceByIdUrl, params, invoiceId);

        ApiRequest<MaintenanceInvoiceDetailsWrapper> apiRequest = new ApiRequest<>(requestId, params, Request.Method.GET, responseListener, MaintenanceInvoiceDetailsWrapper.class);
        apiRequest.execute();
    }

    /**
     * Lists the apartment's invoices with status DUE. societyId and status are sent in the same
     * map that is used to build the URL.
     */
    public void getMaintenanceDues(String societyId, String apartmentId, final ResponseCallback<MaintenanceDuesWrapper> callback) {
        ResponseListener<MaintenanceDuesWrapper> responseListener = new ResponseListener<MaintenanceDuesWrapper>() {
            @Override
            public void onSuccess(MaintenanceDuesWrapper wrapper) {
                AppLog.debug("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(wrapper);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();

            }
        };


        Map<Object, Object> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("status", "DUE");
        String requestId = DoorUtilities.buildUrl(ApiUrls.invoiceListByApartmentUrl, params, apartmentId);

        ApiRequest<MaintenanceDuesWrapper> apiRequest = new ApiRequest<>(requestId, params, Request.Method.GET, responseListener, MaintenanceDuesWrapper.class);
        apiRequest.execute();
    }

    /**
     * Sends the same request as getMaintenanceDues plus countOnly=true, and parses the reply into
     * the same wrapper type. Callers read the count from a MaintenanceDuesWrapper, not from a
     * dedicated model.
     */
    public void getDuesCount(String societyId, String apartmentId, final ResponseCallback<MaintenanceDuesWrapper> callback) {
        ResponseListener<MaintenanceDuesWrapper> responseListener = new ResponseListener<MaintenanceDuesWrapper>() {
            @Override
            public void onSuccess(MaintenanceDuesWrapper wrapper) {
                AppLog.debug("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(wrapper);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();

            }
        };


        Map<Object, Object> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("status", "DUE");
        params.put("countOnly", "true");
        String requestId = DoorUtilities.buildUrl(ApiUrls.invoiceListByApartmentUrl, params, apartmentId);

        ApiRequest<MaintenanceDuesWrapper> apiRequest = new ApiRequest<>(requestId, params, Request.Method.GET, responseListener, MaintenanceDuesWrapper.class);
        apiRequest.execute();
    }

    /**
     * Fetches bank offers from a fixed endpoint with no parameters.
     */
    public void getBankOffers(final ResponseCallback<BankOffersResponse> callback) {
        ResponseListener<BankOffersResponse> responseListener = new ResponseListener<BankOffersResponse>() {
            @Override
            public void onSuccess(BankOffersResponse bankOffersResponse) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(bankOffersResponse);
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        ApiRequest<BankOffersResponse> apiRequest = new ApiRequest<>(
                ApiUrls.bankOffersUrl, null,
                Request.Method.GET,
                responseListener,
                BankOffersResponse.class);
        apiRequest.execute();
    }

    /**
     * Fetches the payment modes. Unlike most methods here, it logs nothing on either path.
     */
    public void getPaymentModes(final ResponseCallback<PaymentModeResponse> callback) {
        ResponseListener<PaymentModeResponse> responseListener = new ResponseListener<PaymentModeResponse>() {
            @Override
            public void onSuccess(PaymentModeResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onFailure();
            }
        };

        ApiRequest<PaymentModeResponse> apiRequest = new ApiRequest<>(ApiUrls.paymentModesUrl, null, Request.Method.GET, responseListener, PaymentModeResponse.class);
        apiRequest.execute();
    }

    /**
     * The arguments fill paymentStatusUrl's placeholders in the order invoiceId then txnatId,
     * which is the reverse of the parameter order. Swapping them at a call site builds a different
     * path.
     */
    public void getPaymentStatus(String txnatId, String invoiceId, final ResponseCallback<GetPaymentStatusResponse> callback) {
        ResponseListener<GetPaymentStatusResponse> responseListener = new ResponseListener<GetPaymentStatusResponse>() {
            @Override
            public void onSuccess(GetPaymentStatusResponse response) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                // Failures are recorded through AppLog.logException rather than a debug line.
                AppLog.logException(error);
                callback.onFailure();
            }
        };

        // The map stays empty; both identifiers travel only in the formatted URL.
        Map<String, Object> params = new HashMap<>();

        String urlEndpoint = String.format(ApiUrls.paymentStatusUrl, invoiceId, txnatId);
        ApiRequest<GetPaymentStatusResponse> apiRequest = new ApiRequest<>(urlEndpoint,
                params,
                Request.Method.GET,
                responseListener,
                GetPaymentStatusResponse.class);
        apiRequest.execute();
    }

    /**
     * Fetches one transaction and flags it as an advance payment, if it is one, before handing it
     * on.
     */
    public void getTransactionDetails(String invoiceId, String txnatId, final ResponseCallback<TransactionDetailsResponse> callback) {
        ResponseListener<TransactionDetailsResponse> responseListener = new ResponseListener<TransactionDetailsResponse>() {
            @Override
            public void onSuccess(TransactionDetailsResponse response) {

                // When the data carries an advance payment, the transaction amount is copied into
                // advanceAmountPaid as text and the advance flag is set, so screens can read those
                // two fields directly. getData() and getTransaction() are dereferenced here
                // without null checks.
                if (response.getData().getAdvancePayment() != null) {
                    response.getData().setAdvanceAmountPaid("" + response.getData().getTransaction().getAmount());
                    response.getData().setTransactionForAdvancePayment(true);
                }

                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onFailure();
            }
        };

        // Placeholders are filled with invoiceId then txnatId, which matches this method's
        // parameter order.
        String urlEndpoint = String.format(ApiUrls.transactionDetailsUrl, invoiceId, txnatId);
        ApiRequest<TransactionDetailsResponse> apiRequest = new ApiRequest<>(
                urlEndpoint,
                null,
                Request.Method.GET,
                responseListener,
                TransactionDetailsResponse.class);
        apiRequest.execute();
    }

    /**
     * Lists past transactions for the apartment. societyId and apartmentId fill
     * transactionListUrl's placeholders in that order.
     */
    public void getTransactionHistory(String societyId, String apartmentId, final ResponseCallback<MaintenanceTransactionHistoryWrapper> callback) {

        ResponseListener<MaintenanceTransactionHistoryWrapper> responseListener = new ResponseListener<MaintenanceTransactionHistoryWrapper>() {
            @Override
            public void onSuccess(MaintenanceTransactionHistoryWrapper wrapper) {
                AppLog.debug("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(wrapper);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();

            }
        };


        // Locale.ENGLISH makes the formatted URL independent of the device locale, so a numeric
        // placeholder would not pick up local digits or separators.
        String requestId = String.format(Locale.ENGLISH, ApiUrls.transactionListUrl, societyId, apartmentId);
        Map<Object, Object> params = new HashMap<>();
        // Only the formatted URL carries the ids; the parameter argument is null.
        ApiRequest<MaintenanceTransactionHistoryWrapper> apiRequest = new ApiRequest<>(requestId, null, Request.Method.GET, responseListener, MaintenanceTransactionHistoryWrapper.class);
        apiRequest.execute();
    }

    /**
     * Registers a payment made outside the app against an invoice by posting form parameters to
     * registerManualPaymentUrl. partialPaymentAmount and images are added only when non-null. The
     * other values are put in as given, null included.
     */
    public void markPaid(String societyId, String amountPaid, String partialPaymentAmount, String invoiceId, String paymentMode, String paymentDate, String referenceId, String comments, String images, final ResponseCallback<MarkPaidResponse> callback) {
        ResponseListener<MarkPaidResponse> responseListener = new ResponseListener<MarkPaidResponse>() {
            @Override
            public void onSuccess(MarkPaidResponse markPaidResponse) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(markPaidResponse);
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };


        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("paymentDate", paymentDate);
        params.put("amount", amountPaid);
        params.put("referenceId", referenceId);
        // The key is spelled invoiceID, the same spelling used in initiateRazorPay's form map.
        params.put("invoiceID", invoiceId);
        params.put("comments", comments);
        params.put("paymentMode", paymentMode);
        if (partialPaymentAmount != null) {
            params.put("partialPaymentAmount", partialPaymentAmount);
        }
        if (images != null) {
            params.put("images", images);
        }
        ApiRequest<MarkPaidResponse> apiRequest = new ApiRequest<>(ApiUrls.registerManualPaymentUrl, params, Request.Method.POST, responseListener, MarkPaidResponse.class);
        apiRequest.execute();
    }

    /**
     * Lists the gateways usable for an invoice. invoiceId is appended to paymentGatewaySocietyUrl
     * as an encoded path segment. The identifier, a fixed isAppSupportNBPay=true flag and the
     * amounts go in the query.
     */
    public void getPaymentGateways(String invoiceId, String identifier, String transactionAmount, String invoiceAmount, final ResponseCallback<PaymentGatewayListResponse> callback) {
        ResponseListener<PaymentGatewayListResponse> responseListener = new ResponseListener<PaymentGatewayListResponse>() {
            @Override
            public void onSuccess(PaymentGatewayListResponse response) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.logException(error);
                callback.onFailure();
            }
        };

        Uri.Builder builder = Uri.parse(ApiUrls.paymentGatewaySocietyUrl).buildUpon();
        builder.appendPath(invoiceId);
        builder.appendQueryParameter("identifier", identifier);
        builder.appendQueryParameter("isAppSupportNBPay", "true");
        // transactionAmount is sent in both branches, and invoiceAmount is added only when
        // non-empty. For example, invoiceAmount "" yields only identifier, isAppSupportNBPay and
        // transactionAmount.
        if (!TextUtils.isEmpty(invoiceAmount)) {
            builder.appendQueryParameter("transactionAmount", transactionAmount);
            builder.appendQueryParameter("invoiceAmount", invoiceAmount);
        } else {
            builder.appendQueryParameter("transactionAmount", transactionAmount);
        }

        // Builder.toString gives the encoded URL string that becomes the request address.
        String requestId = builder.toString();
        ApiRequest<PaymentGatewayListResponse> apiRequest = new ApiRequest<>(requestId,
                null,
                Request.Method.GET,
                responseListener,
                PaymentGatewayListResponse.class);
        apiRequest.execute();
    }

    /**
     * Starts a payment order for one invoice and posts it as JSON. amount must parse as a float
     * and isPartialPaymentAmount must be non-null. Otherwise Float.parseFloat or toString throws
     * to the caller, because only JSONException is caught.
     */
    public void initiateRazorPay(String invoiceId, String amount, final Boolean isPartialPaymentAmount,
                                 boolean razorpayHdfc, HashMap<String, RebateDataRequest> rebateData, String requestIdSuffix, final ResponseCallback<RazorPayInitiateResponse> callback) {
        ResponseListener<RazorPayInitiateResponse> responseListener = new ResponseListener<RazorPayInitiateResponse>() {
            @Override
            public void onSuccess(RazorPayInitiateResponse response) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.logException(error);
                callback.onFailure();
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("invoiceID", invoiceId);
        params.put("amount", amount);
        params.put("isPartialAmount", isPartialPaymentAmount.toString());
        if (rebateData != null && !rebateData.isEmpty()) {
            params.put("rebateData", "" + new Gson().toJson(rebateData));
        }
        // razorpayHdfc true keeps razorPayHdfcInitiateUrl and false switches to
        // razorPayInitiateUrl. A non-null requestIdSuffix then overrides both.
        String hdfcUrl = ApiUrls.razorPayHdfcInitiateUrl;
        String aptUrl = ApiUrls.razorPayInitiateUrl;
        String razorpayUrl = hdfcUrl;

        if (!razorpayHdfc)
            razorpayUrl = aptUrl;

        // Unlike requestChecksum and initiateUpiPayment, only null is ignored here. An empty
        // suffix therefore makes the URL baseUrl alone.
        if (requestIdSuffix != null) {
            razorpayUrl = ApiUrls.baseUrl + requestIdSuffix;
        }

        // The body carries amount as a float, so "250.50" becomes 250.5. Rebate data is sent as
        // null when the map is null or empty.
        RazorPayInitiateRequest request = new RazorPayInitiateRequest(
                invoiceId,
                Float.parseFloat(amount),
                rebateData == null || rebateData.isEmpty() ? null : rebateData,
                isPartialPaymentAmount);

        ApiRequest<RazorPayInitiateResponse> apiRequest = new ApiRequest<>(
                razorpayUrl,
                null,
                Request.Method.POST,
                responseListener,
                RazorPayInitiateResponse.class);
        // As in requestChecksum, a JSONException is only printed, no request goes out, and the
        // callback is never called.
        try {
            String requestBody = new GsonBuilder().serializeNulls().create().toJson(request);
            JSONObject jsonRequest = new JSONObject(requestBody);
            apiRequest.postJson(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a gateway payment result to paytmResponseUrl as form parameters. Values pass through
     * unchanged, while the keys use camelCase names such as payTmTxnId and bankTxnId.
     */
    public void sendPaymentSuccess(String orderId, String paytmTxnId, String paymentStatus,
                                   String responsecode, String responseMsg, String gatewayname,
                                   String bankTxnid, String bankname, final ResponseCallback<PaymentSuccessResponse> callback) {
        ResponseListener<PaymentSuccessResponse> responseListener = new ResponseListener<PaymentSuccessResponse>() {
            @Override
            public void onSuccess(PaymentSuccessResponse response) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("MaintenanceApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("payTmTxnId", paytmTxnId);
        params.put("paymentStatus", paymentStatus);
        params.put("responseCode", responsecode);
        params.put("responseMsg", responseMsg);
        params.put("gatewayName", gatewayname);
        params.put("bankTxnId", bankTxnid);
        params.put("bankName", bankname);
        String requestId = ApiUrls.paytmResponseUrl;
        ApiRequest<PaymentSuccessResponse> apiRequest = new ApiRequest<>(requestId, params, Request.Method.POST, responseListener, PaymentSuccessResponse.class);
        apiRequest.execute();
    }

    /**
     * Starts a UPI payment for one invoice with an optional payer address vpa. An empty or null
     * vpa is sent as JSON null, and rebate data follows the same null-when-empty rule as the other
     * payment bodies.
     */
    public void initiateUpiPayment(String invoiceId, String amount, String vpa, HashMap<String, RebateDataRequest> rebateData, String requestIdSuffix,
                                   final ResponseCallback<UpiPaymentInitiateResponse> callback) {
        // The try catches only JSONException. A non-numeric amount still throws
        // NumberFormatException from Float.parseFloat to the caller. On a JSONException no request
        // is sent and the callback is never called.
        try {
            ResponseListener<UpiPaymentInitiateResponse> responseListener = new ResponseListener<UpiPaymentInitiateResponse>() {


                @Override
                public void onSuccess(UpiPaymentInitiateResponse response) {
                    Log.d("MaintenanceApiClient", "onSuccess: ");
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) {
                    Log.d("MaintenanceApiClient", "onError: " + error.getMessage());
                    callback.onFailure();
                }
            };

            Map<String, String> params = new HashMap<>();

            UpiInitiateRequest request = new UpiInitiateRequest(
                    invoiceId,
                    Float.parseFloat(amount),
                    rebateData == null || rebateData.isEmpty() ? null : rebateData,
                    TextUtils.isEmpty(vpa) ? null : vpa);

            String upiPaymentUrl = ApiUrls.upiInitiatePaymentUrl;

            // A non-empty suffix replaces upiInitiatePaymentUrl with baseUrl plus the suffix; an
            // empty string keeps the default.
            if (!TextUtils.isEmpty(requestIdSuffix)) {
                upiPaymentUrl = ApiUrls.baseUrl + requestIdSuffix;
            }

            ApiRequest<UpiPaymentInitiateResponse> apiRequest = new ApiRequest<>(upiPaymentUrl, null, Request.Method.POST, responseListener, UpiPaymentInitiateResponse.class);
            String requestBody = new GsonBuilder().serializeNulls().create().toJson(request);
            JSONObject jsonRequest = new JSONObject(requestBody);
            apiRequest.postJson(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the outcome of a UPI payment at upiRecordPaymentStatusUrl as form parameters.
     */
    public void checkUpiPayment(String txnId, String txnRef, String payTmStatus, String responseCode, final ResponseCallback<UpiPaymentResponse> callback) {
        ResponseListener<UpiPaymentResponse> responseListener = new ResponseListener<UpiPaymentResponse>() {


            @Override
            public void onSuccess(UpiPaymentResponse response) {
                Log.d("MaintenanceApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.logException(error);
                callback.onFailure();
            }
        };

        Map<String, String> params = new HashMap<>();
        // A null txnId, txnRef or responseCode is sent as an empty string, so those keys are
        // always present. payTmStatus is put in as given, under the key Status with a capital S.
        params.put("txnId", txnId == null ? "" : txnId);
        params.put("txnRef", txnRef == null ? "" : txnRef);
        params.put("Status", payTmStatus);
        params.put("responseCode", responseCode == null ? "" : responseCode);
        ApiRequest<UpiPaymentResponse> apiRequest = new ApiRequest<>(ApiUrls.upiRecordPaymentStatusUrl, params, Request.Method.POST, responseListener, UpiPaymentResponse.class);
        apiRequest.execute();
    }

}
