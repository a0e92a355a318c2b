package com.app.nobrokerhood.models;

/**
 * The answer to a UPI app's result sent to the server: the payment it made.
 */
public class UpiPaymentResponse extends Response {
    private TransactionDetails data;

    public TransactionDetails getData() {
        return data;
    }
}
