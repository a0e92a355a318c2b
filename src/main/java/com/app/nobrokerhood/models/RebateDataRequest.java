package com.app.nobrokerhood.models;

/**
 * The rebate chosen for an invoice, sent with the payment request (keyed by invoice id).
 */
public class RebateDataRequest {
    private final String rebateCyclePeriod;
    private final String rebateValidDate;
    private final String rebatePercent;
    private final String amountAfterRebate;
    private final String uiTextMessage;

    public RebateDataRequest(String rebateCyclePeriod, String rebateValidDate, String rebatePercent,
                             String amountAfterRebate, String uiTextMessage) {
        this.rebateCyclePeriod = rebateCyclePeriod;
        this.rebateValidDate = rebateValidDate;
        this.rebatePercent = rebatePercent;
        this.amountAfterRebate = amountAfterRebate;
        this.uiTextMessage = uiTextMessage;
    }
}
