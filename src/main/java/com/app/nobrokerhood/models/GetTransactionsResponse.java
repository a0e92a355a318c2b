package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A page of the payments made to a daily help.
 */
public class GetTransactionsResponse extends Response {
    private List<ServicePaymentResponseData> data;

    public List<ServicePaymentResponseData> getData() {
        return data;
    }
}
