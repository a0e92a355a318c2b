package com.app.nobrokerhood.models;

/**
 * The answer to a Paytm result sent to the server: the payment it made.
 */
public class PaymentSuccessResponse extends Response {
    private TransactionDetails data;

    public TransactionDetails getData() {
        return data;
    }
}
