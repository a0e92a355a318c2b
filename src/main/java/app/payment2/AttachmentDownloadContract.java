package app.payment2;

/**
 * Downloads an invoice (invoice id, society id) to open it or to keep it.
 */
public interface AttachmentDownloadContract {
    void attachView(AttachmentDownloadView view);

    void detachView();

    void openInvoice(String id, String societyId);

    void downloadInvoice(String id, String societyId);
}
