package app.billing;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.HttpClientHolder;
import app.payment2.FileDownloadContract;
import app.payment2.FileDownloadView;
import app.util.AppLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadPresenter implements FileDownloadContract {

    private app.support.DocumentFileStore fileStore;
    private FileDownloadView view;

    public FileDownloadPresenter(app.support.DocumentFileStore fileStore) {
        this.fileStore = fileStore;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(FileDownloadView view) {
        this.view = view;
    }

    @Override
    public void downloadFile(final String fileName, final String url, String urlToDownload) {
        if (view != null) {
            view.showProgress();
        }
        // Only fileName reaches the task, where it selects the local file; urlToDownload is the
        // address actually fetched.
        new FileDownloadTask(fileName).execute(urlToDownload);
    }

    class FileDownloadTask extends AsyncTask<String, Void, File> {
        /**
         * Holds the fileName passed by downloadFile and is the only key given to
         * fileStore.getPdfFile.
         */
        private String url;

        public FileDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected File doInBackground(String... strings) {
            String urlToDownload = strings[0];
            DefaultHttpClient client = HttpClientHolder.httpClient;
            // Unlike the invoice download, this request carries no apartment header.
            HttpGet get = new HttpGet(urlToDownload);
            try {
                HttpResponse response = FirebasePerfHttpClient.execute(client, get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    File pdf = fileStore.getPdfFile(url);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(pdf);
                         InputStream propertyStream = response.getEntity().getContent()) {
                        int ch;
                        while ((ch = propertyStream.read()) != -1) {
                            fileOutputStream.write(ch);
                        }
                    }
                    return pdf;
                } else if (response.getEntity() != null) {
                    // Drains a non-200 body so the shared client's connection is released before
                    // returning null.
                    response.getEntity().consumeContent();
                }
            } catch (IOException e) {
                AppLog.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // When the view has been detached, the result is dropped and the written file stays in
            // the store.
            if (view != null) {
                view.hideProgress();
                if (file != null) {
                    view.openPdf(file);
                } else {
                    view.showError();
                }
            }
        }
    }
}
