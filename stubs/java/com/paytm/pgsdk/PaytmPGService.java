// Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm payment gateway SDK, legacy pgsdk), which no
// registry serves here. No payment can be made, so every transaction ends unpaid: the callback
// hears a TXN_FAILURE response for the order it was given.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** The certificate is only needed to sign requests to the gateway, which is never reached. */
    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder current;
        synchronized (this) {
            current = order;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    callback.someUIErrorOccurred("The order is not set; call initialize first");
                    return;
                }
                Map<String, String> params = current.getRequestParamMap();
                Bundle response = new Bundle();
                response.putString("ORDERID", params.get("ORDER_ID"));
                // No Paytm transaction was made, so its id is empty (the key is always sent).
                response.putString("TXNID", "");
                response.putString("MID", params.get("MID"));
                response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
                response.putString("CURRENCY", "INR");
                response.putString("STATUS", "TXN_FAILURE");
                response.putString("RESPCODE", "227");
                response.putString("RESPMSG", "Payments cannot be made on this device");
                callback.onTransactionResponse(response);
            }
        });
    }
}
