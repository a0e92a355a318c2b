/*
 * Backs a payment's detail screen. loadInvoice fetches one invoice and hands it to the view to
 * open. Receipt sharing and saving go to an InvoiceDownloadPresenter, whose progress, error and
 * file results are forwarded to the same view.
 */
package app.billing;

import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceInvoiceDetailsWrapper;

import java.io.File;

import app.billpayment.MaintenanceApiClient;
import app.payment2.DownloadView;
import app.payment2.MaintenancePaymentView;
import app.support.DocumentFileStore;

/**
 * Serves a payment's detail screens: opens an invoice the payment paid (loaded from the server)
 * and shares or opens the payment's receipt (downloaded by InvoiceDownloadPresenter).
 */
public class PaymentDetailsPresenter {

    private final MaintenanceApiClient apiClient;
    private final InvoiceDownloadPresenter receiptDownloader;
    private MaintenancePaymentView view;

    public PaymentDetailsPresenter(MaintenanceApiClient apiClient, DocumentFileStore fileStore) {
        this.apiClient = apiClient;
        this.receiptDownloader = new InvoiceDownloadPresenter(fileStore);
    }

    public void attachView(final MaintenancePaymentView view) {
        this.view = view;
        // The adapter holds the view passed to attachView rather than reading the field.
        // detachView therefore also detaches the downloader, so that download results stop
        // reaching that view.
        receiptDownloader.attach(new DownloadView() {
            @Override
            public void showProgress() {
                view.showProgress();
            }

            @Override
            public void hideProgress() {
                view.hideProgress();
            }

            @Override
            public void showError() {
                view.showGenericError();
            }

            @Override
            public void shareFile(File file) {
                view.shareFile(file);
            }

            @Override
            public void openPdf(File file) {
                view.openPdf(file);
            }
        });
    }

    public void detachView() {
        view = null;
        receiptDownloader.detach();
    }

    public void loadInvoice(String invoiceId, String societyId) {
        if (view != null) {
            view.showProgress();
        }
        apiClient.getInvoiceDetails(invoiceId, societyId, new MaintenanceApiClient.ResponseCallback<MaintenanceInvoiceDetailsWrapper>() {
            @Override
            public void onSuccess(MaintenanceInvoiceDetailsWrapper response) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // If the response is null, the invoice is null too, and the next check sends it to
                // the error branch.
                Invoice invoice = response == null ? null : response.getData();
                if (response == null || response.getSts() != 1 || invoice == null) {
                    // The server's message is shown when it has one; for example, sts 0 with a
                    // message shows that message, and a missing or empty message shows the generic
                    // error.
                    String message = response == null ? null : response.getMsg();
                    if (message == null || message.isEmpty()) {
                        view.showGenericError();
                    } else {
                        view.showMessage(message);
                    }
                    return;
                }
                view.openInvoice(invoice);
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

    /**
     * The downloader does the download and reports progress, errors and the resulting file through
     * the adapter set up in attachView.
     */
    public void shareReceipt(String receiptId, String societyId) {
        receiptDownloader.downloadAndOpen(receiptId, societyId);
    }

    public void downloadReceipt(String receiptId, String societyId) {
        receiptDownloader.downloadAndSave(receiptId, societyId);
    }
}
