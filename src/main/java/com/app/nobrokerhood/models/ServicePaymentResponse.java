package com.app.nobrokerhood.models;

/**
 * A payment to a daily help as the server recorded it.
 */
public class ServicePaymentResponse extends Response {
    private ServicePaymentResponseData data;

    public ServicePaymentResponseData getData() {
        return data;
    }
}
