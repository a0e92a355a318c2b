/*
 * Builds the list shown on the dues screen and answers questions about which invoices the user has
 * checked. buildSummaryList puts a summary holding the total due first, then a header and the
 * invoices themselves only when there are invoices. The other methods walk such a list, skip every
 * item that is not an Invoice, and consider only checked ones.
 */
package app.billing;

import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceInvoiceHeaderView;
import com.app.nobrokerhood.models.MaintenanceSummary;

import app.items.InvoiceListItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectionHelper {
    public List<InvoiceListItem> buildSummaryList(final List<Invoice> invoices) {

        // make summary object
        float totalDue = 0;
        // Sums in float; an empty list gives a summary of 0 and a list holding only that summary.
        for (Invoice inv : invoices) {
            totalDue += inv.getAmount();
        }

        MaintenanceSummary summary = new MaintenanceSummary(totalDue);
        // prepare summary data
        final List<InvoiceListItem> data = new ArrayList<>();

        data.add(summary);

        // The header is added only when there are invoices, which is why callers can treat a list
        // of size 1 as having no invoices.
        if (!invoices.isEmpty()) {
            // add header object
            MaintenanceInvoiceHeaderView header = new MaintenanceInvoiceHeaderView();
            data.add(header);

            // add all the invoices
            data.addAll(invoices);
        }

        return data;
    }

    public float sumCheckedAmount(List<InvoiceListItem> items) {

        BigDecimal selectedAmount = BigDecimal.ZERO;

        if (items == null) {
            return selectedAmount.floatValue();
        }
        for (InvoiceListItem item : items) {

            if (item instanceof Invoice) {

                Invoice invoice = (Invoice) item;
                if (invoice.isChecked()) {
                    // Each amount passes through String.valueOf into BigDecimal, so an amount
                    // printed as 0.1 adds as exactly 0.1; the sum is turned back into a float at
                    // the end.
                    selectedAmount = selectedAmount.add(new BigDecimal(String.valueOf(invoice.getAmount())));
                }

            }
        }

        return selectedAmount.floatValue();
    }

    public List<Invoice> getCheckedInvoices(List<InvoiceListItem> items) {
        // Returns null for a null list but an empty list when nothing is checked, so callers must
        // tell the two apart.
        if (items == null) {
            return null;
        }
        List<Invoice> invoices = new ArrayList<>();

        for (InvoiceListItem item : items) {

            if (item instanceof Invoice) {

                Invoice invoice = (Invoice) item;
                if (invoice.isChecked()) {

                    invoices.add(invoice);
                }

            }
        }

        return invoices;
    }

    public boolean hasCheckedInvoices(List<InvoiceListItem> items) {
        if (items == null) {
            return false;
        }
        for (InvoiceListItem item : items) {

            if (item instanceof Invoice) {

                Invoice invoice = (Invoice) item;

                // Stops at the first checked invoice; the rest of the list is not examined.
                if (invoice.isChecked()) {
                    return true;
                }

            }
        }

        return false;
    }
}
