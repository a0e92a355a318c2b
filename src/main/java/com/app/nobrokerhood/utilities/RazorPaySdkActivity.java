/*
 * Runs one Razorpay checkout in its own activity. startPayment stores the listener in a static
 * field and starts the activity with the order in the intent. onCreate builds the checkout options
 * and opens the checkout. The SDK's result callbacks hand the outcome to the stored listener,
 * clear it and finish the activity. A later startPayment replaces a listener that is still
 * waiting.
 */
package com.app.nobrokerhood.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.nobrokerhood.models.RazorPayInitiateResponse;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

/**
 * Hosts Razorpay's own checkout for an order the server created: opens it with the order's key,
 * id, amount and currency, and hands the outcome to the listener given to startPayment, then
 * closes. One checkout runs at a time.
 */
public class RazorPaySdkActivity extends Activity implements PaymentResultWithDataListener {

    public interface PaymentResultListener {
        void onPaymentSuccess(String paymentId, PaymentData paymentData);

        void onPaymentError(int errorCode, String errorMessage, PaymentData paymentData);
    }

    private static final String EXTRA_ORDER_ID = "extra.order_id";
    private static final String EXTRA_ORDER = "extra.razorpayorder";

    /** The listener of the checkout that is open. */
    private static PaymentResultListener pendingListener;

    public static void startPayment(Activity activity, String orderId, RazorPayInitiateResponse.RazorPayOrder order,
                                    PaymentResultListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(activity, RazorPaySdkActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER, order);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, the checkout is not opened again.
        if (savedInstanceState != null) {
            return;
        }
        // The order arrives as a Serializable extra. If the extra is missing this yields null, and
        // then only order_id is sent.
        RazorPayInitiateResponse.RazorPayOrder order =
                (RazorPayInitiateResponse.RazorPayOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        JSONObject options = new JSONObject();
        try {
            // org.json removes the key when the value put is null, so a null order id leaves
            // order_id out.
            options.put("order_id", orderId);
            if (order != null) {
                options.put("amount", order.getAmount());
                options.put("currency", order.getCurrency());
            }
        } catch (JSONException e) {
            AppLog.logException(e);
            // A failure to build the options goes through the same error path as a checkout error,
            // so the listener hears it and the activity closes.
            onPaymentError(Checkout.INVALID_OPTIONS, String.valueOf(e.getMessage()), new PaymentData());
            return;
        }
        Checkout checkout = new Checkout();
        if (order != null && order.getKey() != null) {
            checkout.setKeyID(order.getKey());
        }
        checkout.open(this, options);
    }

    @Override
    public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
        // The listener is taken and cleared before it is called. Each startPayment therefore
        // delivers at most one result, even if the SDK reports twice.
        PaymentResultListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onPaymentSuccess(paymentId, paymentData);
        }
        finish();
    }

    @Override
    public void onPaymentError(int errorCode, String errorMessage, PaymentData paymentData) {
        PaymentResultListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onPaymentError(errorCode, errorMessage, paymentData);
        }
        finish();
    }
}
