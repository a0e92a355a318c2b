package app.payment2;

/**
 * Downloads a ledger voucher from its URL into a file named for it.
 */
public interface FileDownloadContract {
    void attachView(FileDownloadView view);

    void detachView();

    void downloadFile(String fileName, String url, String urlToDownload);
}
