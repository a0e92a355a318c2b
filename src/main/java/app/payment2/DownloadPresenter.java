package app.payment2;

/**
 * Downloads the receipt of a payment (receipt id, society id) to share it or to open it.
 */
public interface DownloadPresenter {
    void attach(DownloadView view);

    void detach();

    void downloadAndOpen(String receiptId, String societyId);

    void downloadAndSave(String receiptId, String societyId);
}
