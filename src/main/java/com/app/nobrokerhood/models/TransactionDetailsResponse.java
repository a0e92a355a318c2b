package com.app.nobrokerhood.models;

/**
 * One payment with what it paid for (transaction details).
 */
public class TransactionDetailsResponse extends Response {
    private TransactionDetails data;

    public TransactionDetails getData() {
        return data;
    }
}
