package app.payment2;

import java.io.File;

/**
 * A screen that downloads an invoice: it opens the file, or is told where it was saved.
 */
public interface AttachmentDownloadView {
    void showProgress();

    void hideProgress();

    void openFile(File file);

    void onDownloaded(File file);

    void onDownloadFailed();
}
