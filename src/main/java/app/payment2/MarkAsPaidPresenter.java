package app.payment2;

import android.net.Uri;

import com.app.nobrokerhood.models.Invoice;

import java.util.List;

import app.support.FileUploader;

/**
 * Records an offline payment of invoices ("I have paid"), with images of its proof.
 */
public interface MarkAsPaidPresenter {
    void attachView(MarkAsPaidView view);

    void detachView();

    void start();

    void uploadImage(Uri uri);

    void removeImage(FileUploader.UploadItem item);

    void retryUpload();

    void submitPayment(String societyId, List<Invoice> invoices, String totalAmount, String paymentMode,
                       String paymentDate, String referenceNumber, String notes, int partialPaymentLimit,
                       String amount);
}
