package network;

import com.android.volley.VolleyError;

/**
 * Result of one server request: onSuccess with the parsed answer, or onError with the Volley
 * failure.
 */
public interface ResponseListener<T> {
    void onSuccess(T response);

    void onError(VolleyError error);
}
