package com.app.nobrokerhood.utilities;

import android.app.Activity;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens Razorpay's checkout for a web feature with the options (JSON text) the page sends, and
 * hands the outcome to the given callback instead of the activity.
 */
public final class RazorPayHelper {

    /** The outcome of one checkout: the SDK's response text, or its error code and text. */
    public interface PaymentCallback {
        void onPaymentSuccess(String response, PaymentData paymentData);

        void onPaymentError(int code, String response, PaymentData paymentData);
    }

    /** The callback of the checkout that is open; one checkout runs at a time. */
    private static PaymentCallback pendingCallback;

    private RazorPayHelper() {
    }

    public static void startPayment(Activity activity, String optionsJson, PaymentCallback callback) {
        JSONObject options;
        try {
            options = new JSONObject(optionsJson);
        } catch (JSONException | NullPointerException e) {
            callback.onPaymentError(Checkout.INVALID_OPTIONS, String.valueOf(e.getMessage()), new PaymentData());
            return;
        }
        pendingCallback = callback;
        new CallbackCheckout().open(activity, options);
    }

    /** The SDK's checkout, reporting to the pending callback. */
    public static class CallbackCheckout extends Checkout {
        @Override
        public void onSuccess(String response) {
            PaymentCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onPaymentSuccess(response, new PaymentData());
            }
        }

        @Override
        public void onError(int code, String response) {
            PaymentCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onPaymentError(code, response, new PaymentData());
            }
        }
    }
}
