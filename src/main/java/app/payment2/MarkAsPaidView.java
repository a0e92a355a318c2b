/*
 * Callbacks a presenter drives on the offline payment screen: showing and hiding progress, the
 * payment modes to offer, one error call per form field, and adding, updating and removing proof
 * images as their uploads go on. returnToMaintenance takes the user back once the payment is
 * recorded.
 */
package app.payment2;

import com.app.nobrokerhood.models.Transaction;

import java.util.List;

import app.support.FileUploader;

/**
 * The "I have paid" screen: the offline payment's form, its errors and the proof images.
 */
public interface MarkAsPaidView {
    void showProgress();

    void hideProgress();

    void setPaymentModes(List<Transaction.PaymentMode> paymentModes);

    void clearErrors();

    void showPaymentModeError();

    void showDateError();

    void showReferenceError();

    void showNotesError();

    void showEnterAmountError();

    void showError(String message);

    void showGenericError();

    void addImage(FileUploader.UploadItem uploadItem);

    void removeImage(FileUploader.UploadItem uploadItem);

    void onImageUpdated(FileUploader.UploadItem uploadItem);

    void onImageChanged(FileUploader.UploadItem uploadItem);

    void notifyImagesChanged();

    void returnToMaintenance();
}
