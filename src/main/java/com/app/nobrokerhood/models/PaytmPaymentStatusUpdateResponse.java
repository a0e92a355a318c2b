package com.app.nobrokerhood.models;

/**
 * The answer to a gateway or UPI result sent to the server for a meter recharge: the payment, the recharge and the receipt.
 */
public class PaytmPaymentStatusUpdateResponse extends Response {
    private TransactionDetails data;

    public TransactionDetails getData() {
        return data;
    }
}
