/*
 * Downloads a receipt for an order and invoice on a background AsyncTask and hands the resulting
 * file to an attached DownloadView. Both public entry points show progress, format the same URL
 * from ApiUrls.receiptDownloadUrl and start a DownloadTask; the two tasks differ only in their
 * completion flag. The task performs an HTTP GET through the shared client and streams a 200
 * response body into a file from DocumentFileStore. It returns null on any other status or on
 * IOException. Back on the main thread it hides progress and either passes the file to the view or
 * shows an error, and every view call first checks the field that attach and detach set and clear.
 */
package app.billing;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.ApiUrls;
import app.util.AppLog;

import app.payment2.DownloadPresenter;
import app.payment2.DownloadView;

import app.support.DocumentFileStore;

import app.core.HttpClientHolder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InvoiceDownloadPresenter implements DownloadPresenter {
    /**
     * Set by attach and cleared by detach; onPostExecute reads it after the download finishes, so
     * a view detached in the meantime gets no callbacks.
     */
    private DownloadView view;
    private DocumentFileStore fileStore;

    public InvoiceDownloadPresenter(DocumentFileStore fileStore) {
        this.fileStore = fileStore;
    }

    @Override
    public void attach(DownloadView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void downloadAndOpen(String orderId, String invoiceNumber) {
        if (view != null) {
            view.showProgress();
        }
        // The format string receives orderId then invoiceNumber, and the same pair also names the
        // folder and file the task writes to.
        String fileURL = String.format(ApiUrls.receiptDownloadUrl, orderId, invoiceNumber);
        new DownloadTask(orderId, invoiceNumber, true).execute(fileURL);
    }

    @Override
    public void downloadAndSave(String orderId, String invoiceNumber) {
        if (view != null) {
            view.showProgress();
        }
        String fileURL = String.format(ApiUrls.receiptDownloadUrl, orderId, invoiceNumber);
        new DownloadTask(orderId, invoiceNumber, false).execute(fileURL);
    }

    /**
     * Inner, non-static class so it can reach the presenter's view and fileStore fields from both
     * the background and main-thread steps.
     */
    class DownloadTask extends AsyncTask<String, Void, File> {
        private String folder;
        private String fileName;
        private boolean openOnComplete;

        public DownloadTask(String folder, String fileName, boolean openOnComplete) {
            this.folder = folder;
            this.fileName = fileName;
            this.openOnComplete = openOnComplete;
        }

        @Override
        protected File doInBackground(String... fileURL) {

            // Reuses the client held by HttpClientHolder rather than creating one per download,
            // and runs the request through FirebasePerfHttpClient so it is traced.
            DefaultHttpClient defaultHttpClient = HttpClientHolder.httpClient;
            HttpGet httpPost = new HttpGet(fileURL[0]);
            try {

                HttpResponse httpResponse = FirebasePerfHttpClient.execute(defaultHttpClient,
                        httpPost);
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // Only an exact 200 counts as success; any other status falls through to return
                // null, which onPostExecute reports through showError.
                if (statusCode == 200) {

                    File file = fileStore.getReceiptFile(folder, fileName);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                         InputStream inputSteam = httpResponse.getEntity().getContent()) {
                        // copy the response body into the file one byte at a time
                        while (true) {
                            int c = inputSteam.read();
                            if (c == -1) {
                                break;
                            }
                            fileOutputStream.write(c);
                        }
                    }
                    return file;
                } else if (httpResponse.getEntity() != null) {
                    // Consumes the body of a non-200 response so the shared client's connection is
                    // released for later requests.
                    httpResponse.getEntity().consumeContent();
                }
            } catch (IOException e) {
                AppLog.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {

            super.onPostExecute(result);
            if (view != null) {
                view.hideProgress();
                if (result != null) {

                    // With the flag set, as downloadAndOpen does, the file goes to shareFile; with
                    // it clear, as downloadAndSave does, it goes to openPdf.
                    if (openOnComplete) {
                        view.shareFile(result);
                    } else {
                        view.openPdf(result);
                    }
                } else {
                    view.showError();
                }
            }
        }

    }
}
