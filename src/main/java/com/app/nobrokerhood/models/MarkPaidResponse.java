package com.app.nobrokerhood.models;

/**
 * The answer to an offline payment marked as paid: the payment recorded, waiting for approval.
 */
public class MarkPaidResponse extends Response {
    private Transaction data;

    public Transaction getData() {
        return data;
    }
}
