package app.payment2;

import java.io.File;

/**
 * A screen that downloads a ledger voucher and opens it as a PDF.
 */
public interface FileDownloadView {
    void showProgress();

    void hideProgress();

    void showError();

    void openPdf(File file);
}
