package app.payment2;

import java.io.File;

/**
 * A screen that downloads a receipt: it shares the file or opens it as a PDF.
 */
public interface DownloadView {
    void showProgress();

    void hideProgress();

    void showError();

    void shareFile(File file);

    void openPdf(File file);
}
