package com.app.nobrokerhood.models;

import app.items.InvoiceListItem;

/**
 * The first row of the dues list: the total of all the flat's due invoices.
 */
public class MaintenanceSummary implements InvoiceListItem {
    private final float totalDues;

    public MaintenanceSummary(float totalDues) {
        this.totalDues = totalDues;
    }

    public float getTotalDues() {
        return totalDues;
    }
}
