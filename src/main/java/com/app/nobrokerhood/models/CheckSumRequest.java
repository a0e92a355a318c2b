package com.app.nobrokerhood.models;

import java.util.HashMap;
import java.util.List;

/**
 * Body of a Paytm checksum request: the invoices paid, the rebates chosen and the part of the
 * amount paid now (null for the whole amount).
 */
public class CheckSumRequest {
    private final List<String> invoiceIds;
    private final HashMap<String, RebateDataRequest> rebateData;
    private final String partialPaymentAmount;

    public CheckSumRequest(List<String> invoiceIds, HashMap<String, RebateDataRequest> rebateData, String partialPaymentAmount) {
        this.invoiceIds = invoiceIds;
        this.rebateData = rebateData;
        this.partialPaymentAmount = partialPaymentAmount;
    }
}
