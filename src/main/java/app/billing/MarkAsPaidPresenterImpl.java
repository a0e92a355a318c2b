/*
 * Records an offline maintenance payment. start fills the form's payment modes. uploadImage and
 * retryUpload send the proof images through the FileUploader, which reports each result back to
 * this presenter. submitPayment checks the form, waits until every image is uploaded, and sends
 * one markPaid call with the invoice ids and image URLs. The view field is null outside
 * attachView/detachView, so every path that reaches the view checks it first.
 */
package app.billing;

import android.net.Uri;
import android.text.TextUtils;

import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent;
import com.app.nobrokerhood.models.MarkPaidResponse;
import com.app.nobrokerhood.models.PaymentModeResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.billpayment.MaintenanceApiClient;
import app.payment2.MarkAsPaidPresenter;
import app.payment2.MarkAsPaidView;
import app.support.FileUploader;

/**
 * Checks the "I have paid" form, uploads the proof images and records the offline payment. The
 * payment then waits for the society's approval; the dues are loaded again.
 */
public class MarkAsPaidPresenterImpl implements MarkAsPaidPresenter, FileUploader.UploadCallback {

    /** Longest note the society's accounts take. */
    private static final int MAX_NOTES_LENGTH = 500;

    private final MaintenanceApiClient apiClient;
    private final FileUploader fileUploader;
    /**
     * Proof images in the order they were added, each with its own upload status; retryUpload and
     * submitPayment both walk this list.
     */
    private final List<FileUploader.UploadItem> images = new ArrayList<>();
    /**
     * Upload and API callbacks can arrive after detachView, which is why each one checks this
     * field for null.
     */
    private MarkAsPaidView view;

    public MarkAsPaidPresenterImpl(MaintenanceApiClient apiClient, FileUploader fileUploader) {
        this.apiClient = apiClient;
        this.fileUploader = fileUploader;
        // Makes onUploadSuccess and onUploadFailed receive the result of every upload this
        // presenter starts.
        fileUploader.setCallback(this);
    }

    @Override
    public void attachView(MarkAsPaidView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /** Loads the society's offline payment modes; the form keeps its own list when this fails. */
    @Override
    public void start() {
        apiClient.getPaymentModes(new MaintenanceApiClient.ResponseCallback<PaymentModeResponse>() {
            @Override
            public void onSuccess(PaymentModeResponse response) {
                // The form's own mode list is replaced only on sts 1 with a non-empty list.
                if (view != null && response != null && response.getSts() == 1
                        && response.getData() != null && !response.getData().isEmpty()) {
                    view.setPaymentModes(response.getData());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void uploadImage(Uri uri) {
        if (uri == null) {
            return;
        }
        FileUploader.UploadItem item = new FileUploader.UploadItem(uri);
        // An item equal to one already added is ignored, so picking the same file twice neither
        // shows it twice nor uploads it again.
        if (images.contains(item)) {
            return;
        }
        images.add(item);
        if (view != null) {
            view.addImage(item);
        }
        // The status of the item changes later, when the uploader calls back.
        fileUploader.upload(item);
    }

    @Override
    public void removeImage(FileUploader.UploadItem item) {
        // Once removed, the item is no longer waited for by submitPayment and its URL is not sent.
        images.remove(item);
        if (view != null) {
            view.removeImage(item);
        }
    }

    /** Uploads again every image whose upload failed. */
    @Override
    public void retryUpload() {
        // Only FAILED items are sent again. Uploaded items and items still in progress are left as
        // they are, and the whole list is then refreshed because several rows may change.
        for (FileUploader.UploadItem item : images) {
            if (item.getStatus() == FileUploader.UploadStatus.FAILED) {
                fileUploader.upload(item);
            }
        }
        if (view != null) {
            view.notifyImagesChanged();
        }
    }

    @Override
    public void onUploadSuccess(FileUploader.UploadItem item, String remoteUrl) {
        if (view != null) {
            view.onImageUpdated(item);
        }
    }

    @Override
    public void onUploadFailed(FileUploader.UploadItem item) {
        if (view != null) {
            view.onImageChanged(item);
        }
    }

    @Override
    public void submitPayment(String societyId, List<Invoice> invoices, String totalAmount, String paymentMode,
                              String paymentDate, String referenceNumber, String notes, int partialPaymentLimit,
                              String amount) {
        if (view == null) {
            return;
        }
        view.clearErrors();
        // Each field check runs, so all of the empty fields show their errors at once; valid stops
        // the request only after the amount check.
        boolean valid = true;
        if (TextUtils.isEmpty(paymentMode)) {
            view.showPaymentModeError();
            valid = false;
        }
        if (TextUtils.isEmpty(paymentDate)) {
            view.showDateError();
            valid = false;
        }
        if (TextUtils.isEmpty(referenceNumber == null ? null : referenceNumber.trim())) {
            view.showReferenceError();
            valid = false;
        }
        if (notes != null && notes.length() > MAX_NOTES_LENGTH) {
            view.showNotesError();
            valid = false;
        }
        String partialPaymentAmount = null;
        // An empty amount means full payment. Text that does not parse counts as 0 and shows the
        // amount error. With a limit of 1000, an amount of "1500" is refused; the amount errors
        // return at once.
        if (!TextUtils.isEmpty(amount)) {
            float paid;
            try {
                paid = Float.parseFloat(amount);
            } catch (NumberFormatException e) {
                paid = 0;
            }
            if (paid <= 0) {
                view.showEnterAmountError();
                return;
            }
            if (partialPaymentLimit > 0 && paid > partialPaymentLimit) {
                view.showError("Amount cannot be more than " + partialPaymentLimit);
                return;
            }
            // The amount is sent as a partial payment only when it differs from the total. With a
            // total of "1200", "500" is sent as partial, while "1200" leaves it null and records a
            // full payment.
            if (totalAmount == null || paid != Float.parseFloat(totalAmount)) {
                partialPaymentAmount = amount;
            }
        }
        if (!valid) {
            return;
        }
        List<String> remoteUrls = new ArrayList<>();
        for (FileUploader.UploadItem item : images) {
            // An image that is failed or still uploading blocks submission until it is retried or
            // removed.
            if (item.getStatus() != FileUploader.UploadStatus.SUCCESS) {
                view.showError("Please wait till the images are uploaded");
                return;
            }
            remoteUrls.add(item.getRemoteUrl());
        }
        List<String> invoiceIds = new ArrayList<>();
        if (invoices != null) {
            for (Invoice invoice : invoices) {
                invoiceIds.add(invoice.getId());
            }
        }

        view.showProgress();
        // referenceNumber is non-null and non-blank here, because validation returns otherwise.
        // The image URLs go as one comma-separated string, or null when there are none.
        apiClient.markPaid(societyId, totalAmount, partialPaymentAmount, TextUtils.join(",", invoiceIds), paymentMode,
                paymentDate, referenceNumber.trim(), notes, remoteUrls.isEmpty() ? null : TextUtils.join(",", remoteUrls),
                new MaintenanceApiClient.ResponseCallback<MarkPaidResponse>() {
                    @Override
                    public void onSuccess(MarkPaidResponse response) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        if (response != null && response.getSts() == 1) {
                            // The event lets the maintenance screens reload the dues before this
                            // screen goes back to them.
                            EventBus.getDefault().post(new MaintenanceSummaryRefreshEvent());
                            view.returnToMaintenance();
                        } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            view.showError(response.getMsg());
                        } else {
                            view.showGenericError();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (view != null) {
                            view.hideProgress();
                            view.showGenericError();
                        }
                    }
                });
    }
}
