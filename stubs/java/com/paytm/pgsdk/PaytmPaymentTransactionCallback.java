// Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (Paytm legacy pgsdk, not served
// here): how a transaction ends.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle response);

    void networkNotAvailable();

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onErrorLoadingWebPage(int errorCode, String description, String failingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String message, Bundle bundle);
}
