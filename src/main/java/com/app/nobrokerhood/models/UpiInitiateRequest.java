package com.app.nobrokerhood.models;

import java.util.HashMap;

/**
 * Body of a UPI initiate request: the invoices paid (ids joined by commas), the amount, the
 * rebates chosen and the payer's UPI id for a collect request (null to pay from a UPI app).
 */
public class UpiInitiateRequest {
    private final String invoiceId;
    private final float amount;
    private final HashMap<String, RebateDataRequest> rebateData;
    private final String vpa;

    public UpiInitiateRequest(String invoiceId, float amount, HashMap<String, RebateDataRequest> rebateData, String vpa) {
        this.invoiceId = invoiceId;
        this.amount = amount;
        this.rebateData = rebateData;
        this.vpa = vpa;
    }
}
