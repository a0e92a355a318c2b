package com.app.nobrokerhood.models;

import app.items.InvoiceListItem;

/**
 * The header row shown above the invoices in the dues list.
 */
public class MaintenanceInvoiceHeaderView implements InvoiceListItem {
}
