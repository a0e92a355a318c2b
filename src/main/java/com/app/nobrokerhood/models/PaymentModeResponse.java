package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The ways an offline payment can be made in the society (cash, cheque, NEFT ...).
 */
public class PaymentModeResponse extends Response {
    private List<Transaction.PaymentMode> data;

    public List<Transaction.PaymentMode> getData() {
        return data;
    }
}
