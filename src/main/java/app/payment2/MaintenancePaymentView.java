package app.payment2;

import com.app.nobrokerhood.models.Invoice;

import java.io.File;

/**
 * A payment's detail screen (success, processing or failure): it opens the invoices it paid and
 * shares or opens its receipt.
 */
public interface MaintenancePaymentView {
    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showGenericError();

    void openInvoice(Invoice invoice);

    void shareFile(File file);

    void openPdf(File file);
}
