package com.app.nobrokerhood.models;

/**
 * One invoice with its line items.
 */
public class MaintenanceInvoiceDetailsWrapper extends Response {
    private Invoice data;

    public Invoice getData() {
        return data;
    }
}
