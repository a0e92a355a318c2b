/*
 * Starts a Paytm payment: the caller's parameters are copied into a PaytmOrder, the production
 * service is initialized with it, and the transaction is launched from the stored context. Every
 * SDK callback is passed straight to the caller's callback, and authentication failures and
 * non-success responses are also logged as exceptions afterwards.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.paytm.pgsdk.PaytmPGService;
import java.util.HashMap;
import java.util.Map;

public class PaytmLauncher {
    private final String tag = PaytmLauncher.class.getName();
    private Context context;

    public PaytmLauncher(Context context) {
        this.context = context;
    }

    public void startTransaction(Map<String, String> params, final com.paytm.pgsdk.PaytmPaymentTransactionCallback callback){
        // Always targets the SDK's production service; nothing here selects another environment.
        PaytmPGService service = PaytmPGService.getProductionService();

        // Copies the caller's parameters into a fresh HashMap, so the passed map itself is not
        // given to the order.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.putAll(params);

        com.paytm.pgsdk.PaytmOrder orderRequest = new com.paytm.pgsdk.PaytmOrder(paramMap);
        service.initialize(orderRequest, null);
        service.startPaymentTransaction(context, true, true, new com.paytm.pgsdk.PaytmPaymentTransactionCallback() {
            @Override
            public void clientAuthenticationFailed(String s) {
                // Forwards first, then records the failure message as a logged exception.
                callback.clientAuthenticationFailed(s);
                AppLog.logException(new Exception(s));
            }

            @Override
            public void networkNotAvailable() {
                callback.networkNotAvailable();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                callback.onBackPressedCancelTransaction();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                callback.onErrorLoadingWebPage(i, s, s1);
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                callback.onTransactionCancel(s, bundle);
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                callback.onTransactionResponse(bundle);
                // Any STATUS other than "TXN_SUCCESS", ignoring case, is logged as a failure; a
                // missing STATUS counts too, since equalsIgnoreCase(null) is false.
                if(!"TXN_SUCCESS".equalsIgnoreCase(bundle.getString("STATUS")))
                    AppLog.logException(new Exception("paytm transaction failed"));
            }

            @Override
            public void someUIErrorOccurred(String s) {
                callback.someUIErrorOccurred(s);
            }
        });
    }
}
