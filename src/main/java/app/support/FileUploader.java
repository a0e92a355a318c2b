/*
 * Uploads one file, chosen by Uri, as a multipart POST through a shared Volley request queue and
 * reports the outcome through an UploadCallback. upload marks the UploadItem IN_PROCESS, then
 * builds a MultipartRequest whose overrides supply an auth header, form fields and the file part,
 * and queues it. The file bytes are read with readBytes only when the request asks for its byte
 * data. The response listener takes the remote URL from the server's data JSON, updates the item's
 * status and URL, and calls the callback, so setCallback must be called before any response
 * arrives.
 */
package app.support;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.FileUploadResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import app.core.AppSession;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ImageRequestManager;
import app.util.MultipartRequest;

import com.google.gson.Gson;

import org.json.JSONObject;

public class FileUploader {
    private final String TAG = FileUploader.class.getName();

    private Context context;

    private UploadCallback callback;

    public FileUploader(Context context){
        this.context = context;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks; if the Uri cannot be opened or
     * reading fails, it logs the exception and returns null.
     */
    public byte[] readBytes(Uri uri){

        byte[] data = null;

        // try-with-resources closes the stream on both the normal and the exception path.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int maxBufferSize = 1024;
            int bytesRead;
            byte[] buffer = new byte[maxBufferSize];

            // read bytes from the input stream and store them in buffer

            while ((bytesRead = inputStream.read(buffer)) != -1) {

                byteBuffer.write(buffer, 0, bytesRead);
            }

            data = byteBuffer.toByteArray();
        } catch (Exception e){
            AppLog.logException(e);
        }

        return data;
    }


    public void setCallback(UploadCallback callback){
        this.callback = callback;
    }

    public void upload(final UploadItem item) {

        String url = ApiUrls.fileUploadUrl;

        // Set here as well as in the UploadItem constructor, so a reused item is marked in
        // progress again.
        item.setStatus(UploadStatus.IN_PROCESS);

        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                AppLog.error(TAG, "Success");


                try {
                    // Decoded with the platform default charset.
                    String resultResponse = new String(response.data);
                    AppLog.debug(TAG, resultResponse);

                    FileUploadResponse fileUploadResponse = new Gson().fromJson(resultResponse, FileUploadResponse.class);
                    // The data field of the parsed response is parsed a second time into a
                    // JSONObject.
                    JSONObject dataJson = new JSONObject(fileUploadResponse.getData());

                    Iterator<String> keys = dataJson.keys();

                    if(keys != null){
                        // Only the first key of the data object is read, and its value is taken as
                        // the remote URL; if the object is empty, no callback runs and the item
                        // stays IN_PROCESS.
                        if(keys.hasNext()){
                            String key = keys.next();
                            String remoteUrl = dataJson.getString(key);
                            item.setStatus(UploadStatus.SUCCESS);
                            item.setRemoteUrl(remoteUrl);
                            callback.onUploadSuccess(item, remoteUrl);
                        }

                    }

                } catch (Exception e){
                    AppLog.logException(e);

                    // Any exception while parsing marks the item FAILED and reports it as a failed
                    // upload.
                    item.setStatus(UploadStatus.FAILED);
                    callback.onUploadFailed(item);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.error(TAG, "Volley Error");
                // Network and HTTP errors from Volley take the same failure path as parse errors.
                item.setStatus(UploadStatus.FAILED);
                callback.onUploadFailed(item);


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();

                String userid = DoorUtilities.getInstance().getUserId3(context);

                headers.put("x_da_user_auth", userid);
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                AppSession appSession = AppSession.INSTANCE;

                // The identifier field is omitted when AppSession holds no apartment.
                if(appSession.getApartment() != null){
                    params.put("identifier", appSession.getApartment().getId());
                }

                params.put("type", "MAINTENANCE_TRANSACTION");


                return params;
            }

            /*
             * The file is sent under a unique name, with an extension and
             * MIME type chosen from the content type of its Uri.
             * */
            @Override
            protected Map<String, FilePart> getByteData() {
                // A new UUID names the file on every call.
                String uuid = DoorUtilities.generateUuid();

                Map<String, FilePart> params = new HashMap<>();
                ContentResolver contentResolver = context.getContentResolver();

                String filename;

                String mimeType = "image/jpeg";

                Uri uri = item.getUri();

                String contentType;

                if (uri != null) {
                    contentType = contentResolver.getType(uri);
                } else {
                    contentType = "image/jpeg";
                }

                // getType returns null for a Uri it does not know, so image/jpeg is the fallback
                // both here and when there is no Uri.
                if(contentType == null) contentType = "image/jpeg";

                // Matching is by case-insensitive substring in this order, and anything not
                // containing jpeg, pdf or png falls through to the mp3 branch; for example
                // "application/pdf" gives "<uuid>.pdf", while "image/gif" gives "<uuid>.mp3" with
                // audio/mpeg.
                if (contentType.toLowerCase().contains("jpeg")) {
                    filename = uuid + ".jpeg";
                    mimeType = "image/jpeg";
                } else if (contentType.toLowerCase().contains("pdf")) {
                    filename = uuid + ".pdf";
                    mimeType = "application/pdf";
                } else if (contentType.toLowerCase().contains("png")) {
                    filename = uuid + ".png";
                    mimeType = "image/png";
                }else {
                    filename = uuid + ".mp3";
                    mimeType = "audio/mpeg";
                }

                // fileContent is null when readBytes fails, and the part is still added.
                byte[] fileContent = readBytes(uri);

                FilePart filePart = new FilePart(filename, fileContent, mimeType);

                params.put("file", filePart);

                return params;
            }
        };

        ImageRequestManager.getInstance(context).addToRequestQueue(multipartRequest);

    }

    public enum UploadStatus {
        IN_PROCESS, FAILED, SUCCESS
    }

    public interface UploadCallback{
        void onUploadSuccess(UploadItem item, String remoteUrl);
        void onUploadFailed(UploadItem item);
    }

    /**
     * Tracks one file's Uri, its upload status and, after success, its remote URL.
     */
    public static class UploadItem {
        private UploadStatus status;
        private String remoteUrl;
        private Uri uri;

        public UploadItem(Uri uri){
            this.uri = uri;
            this.status = UploadStatus.IN_PROCESS;
        }

        public UploadStatus getStatus() {
            return status;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public Uri getUri() {
            return uri;
        }

        public void setStatus(UploadStatus status) {
            this.status = status;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        /**
         * Equality and hash use only the Uri, so items for the same Uri are equal whatever their
         * status or remote URL.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UploadItem that = (UploadItem) o;
            return uri.equals(that.uri);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uri);
        }
    }
}
