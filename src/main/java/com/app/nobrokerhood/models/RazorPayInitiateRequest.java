package com.app.nobrokerhood.models;

import java.util.HashMap;

/**
 * Body of a Razorpay initiate request: the invoices paid (ids joined by commas), the amount, the
 * rebates chosen and whether the amount is a part of the dues.
 */
public class RazorPayInitiateRequest {
    private final String invoiceID;
    private final float amount;
    private final HashMap<String, RebateDataRequest> rebateData;
    private final Boolean isPartialAmount;

    public RazorPayInitiateRequest(String invoiceID, float amount, HashMap<String, RebateDataRequest> rebateData, Boolean isPartialAmount) {
        this.invoiceID = invoiceID;
        this.amount = amount;
        this.rebateData = rebateData;
        this.isPartialAmount = isPartialAmount;
    }
}
