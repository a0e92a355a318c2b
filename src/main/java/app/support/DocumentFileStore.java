/*
 * Builds File paths for invoice, receipt and generic PDF documents inside the app's external
 * Documents directory, creating that directory first if it is absent. Each get method joins the
 * directory with a name from its matching name method, and none of them creates the file itself.
 */
package app.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DocumentFileStore {

    private Context context;

    public DocumentFileStore(Context context) {
        this.context = context;
    }

    /**
     * contentType is passed to invoiceFileName, which ignores it, so every invoice path ends in
     * ".pdf".
     */
    public File getInvoiceFile(String invoiceId, String contentType) {

        File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        String fileName = invoiceFileName(invoiceId, contentType);

        return new File(documentsDir, fileName);
    }

    public String invoiceFileName(String invoiceId, String subType) {
        // Example: invoiceId "42" gives "invoice_42.pdf".
        return "invoice_" + invoiceId + ".pdf";
    }

    public File getPdfFile(String id) {

        File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        String fileName = pdfFileName(id);

        return new File(documentsDir, fileName);
    }

    public String pdfFileName(String id) {
        return id + ".pdf";
    }

    public File newTimestampedPdfFile() {

        File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        // The name is the current epoch milliseconds, so two calls within the same millisecond
        // return the same path.
        String id = String.valueOf(System.currentTimeMillis());

        String fileName = pdfFileName(id);

        return new File(documentsDir, fileName);
    }

    public File getReceiptFile(String transactionId, String contentType) {

        File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        String fileName = receiptFileName(transactionId, contentType);

        return new File(documentsDir, fileName);
    }

    public String receiptFileName(String transactionId, String subType) {
        // Unlike invoices there is no underscore: transactionId "42" gives "receipt42.pdf".
        return "receipt" + transactionId + ".pdf";
    }


}
