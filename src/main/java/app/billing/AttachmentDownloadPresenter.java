/*
 * Downloads an invoice PDF for an id and url on a background AsyncTask and hands the saved file to
 * the attached view. openInvoice and downloadInvoice share one flow: show progress, build the
 * request URL from ApiUrls.invoiceDownloadUrl, then run the task. They differ only in whether the
 * finished file is opened or just reported as downloaded. The task sends the session's apartment
 * id as a header, writes a 200 response into a file from the store, and then hides progress and
 * reports success or failure on the main thread, guarding each view call because detachView may
 * clear the view at any time.
 */
package app.billing;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.AppSession;
import app.core.HttpClientHolder;
import app.payment2.AttachmentDownloadContract;
import app.payment2.AttachmentDownloadView;
import app.util.ApiUrls;
import app.util.AppLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AttachmentDownloadPresenter implements AttachmentDownloadContract {

    private app.support.DocumentFileStore fileStore;
    /**
     * Set by attachView and cleared by detachView; while it is null, results are dropped, though a
     * running task still writes the file.
     */
    private AttachmentDownloadView view;

    public AttachmentDownloadPresenter(app.support.DocumentFileStore fileStore) {
        this.fileStore = fileStore;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(AttachmentDownloadView view) {
        this.view = view;
    }

    @Override
    public void openInvoice(final String id, final String url) {
        if (view != null) {
            view.showProgress();
        }
        // The id and url fill the template's format specifiers in that order; the same pair also
        // picks the local file inside the task.
        final String urlToDownload = String.format(ApiUrls.invoiceDownloadUrl, id, url);
        // true makes the finished task call view.openFile instead of view.onDownloaded.
        new AttachmentDownloadTask(id, url, true).execute(urlToDownload);
    }

    @Override
    public void downloadInvoice(final String id, final String url) {
        if (view != null) {
            view.showProgress();
        }
        final String urlToDownload = String.format(ApiUrls.invoiceDownloadUrl, id, url);
        new AttachmentDownloadTask(id, url, false).execute(urlToDownload);
    }

    /**
     * A non-static inner class, so onPostExecute reads the presenter's view as it is when the
     * download finishes, not as it was when it started.
     */
    class AttachmentDownloadTask extends AsyncTask<String, Void, File> {
        private String url;
        /**
         * Receives the invoice id from openInvoice and downloadInvoice; together with url it
         * selects the target file through fileStore.getInvoiceFile.
         */
        private String fileName;
        private boolean openOnComplete;

        public AttachmentDownloadTask(String fileName, String url, boolean openOnComplete) {
            this.url = url;
            this.fileName = fileName;
            this.openOnComplete = openOnComplete;
        }

        @Override
        protected File doInBackground(String... strings) {
            String urlToDownload = strings[0];
            DefaultHttpClient client = HttpClientHolder.httpClient;
            HttpGet get = new HttpGet(urlToDownload);
            AppSession appSession = AppSession.instance;
            // The header is still sent, with an empty value, when the session has no apartment.
            get.setHeader("apartmentId", appSession.getApartment() != null ? appSession.getApartment().getId() : "");
            try {
                HttpResponse response = FirebasePerfHttpClient.execute(client, get);
                // Only status 200 produces a file; any other status ends in a null result and
                // view.onDownloadFailed.
                if (response.getStatusLine().getStatusCode() == 200) {
                    File pdf = fileStore.getInvoiceFile(fileName, url);
                    // try-with-resources closes both streams even if a read or write throws, and
                    // that IOException then reaches the outer catch.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(pdf);
                         InputStream propertyStream = response.getEntity().getContent()) {
                        int ch;
                        // Copies one byte per read until read returns -1 at the end of the body.
                        while ((ch = propertyStream.read()) != -1) {
                            fileOutputStream.write(ch);
                        }
                    }
                    return pdf;
                } else if (response.getEntity() != null) {
                    // Drains a non-200 body so the shared client's connection is released.
                    response.getEntity().consumeContent();
                }
            } catch (IOException e) {
                // I/O failures are only logged; the method falls through to return null, which the
                // view sees as a failed download.
                AppLog.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (view != null) {
                view.hideProgress();
                if (file != null) {
                    if (openOnComplete) {
                        view.openFile(file);
                    } else {
                        view.onDownloaded(file);
                    }
                } else {
                    view.onDownloadFailed();
                }
            }
        }
    }

}
