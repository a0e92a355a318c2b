package com.app.nobrokerhood.models;

/**
 * The payment gateways a society takes for an advance payment.
 */
public class AdvancePayGatewaysRes extends Response {
    private PaymentGatewayListResponse.Data data;

    public PaymentGatewayListResponse.Data getData() {
        return data;
    }
}
