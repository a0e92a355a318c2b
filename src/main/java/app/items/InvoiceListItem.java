package app.items;

/**
 * A row of the dues list: the summary of dues, the header above the invoices, or an invoice.
 */
public interface InvoiceListItem {
}
