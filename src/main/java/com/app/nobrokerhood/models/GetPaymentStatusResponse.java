package com.app.nobrokerhood.models;

/**
 * The state of a gateway order, as the payment it made (asked for after the gateway's checkout).
 */
public class GetPaymentStatusResponse extends Response {
    private TransactionDetails data;

    public TransactionDetails getData() {
        return data;
    }
}
