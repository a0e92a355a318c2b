package listeners;

import com.android.volley.VolleyError;

/**
 * Hears how a file upload ended: the URL of the uploaded file, or the error.
 */
public interface UploadListener {
    void onUploaded(String url);

    void onError(VolleyError error);
}
