package com.app.nobrokerhood.models;

import listitems.BreakupRow;

/**
 * The last row of an invoice or receipt breakup: the amount to pay or paid.
 */
public class InvoiceBreakupFooter implements BreakupRow {
    private final float invoiceAmount;

    public InvoiceBreakupFooter(float invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public float getInvoiceAmount() {
        return invoiceAmount;
    }
}
