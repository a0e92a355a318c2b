package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.core.HttpClientHolder;
import app.util.AppLog;

/**
 * One request to the app's server, sent on the shared queue with the given headers. A subclass
 * names the URL (and, for a POST, the form params); the raw answer goes to handleResponse, then
 * the answer parsed into the response type to deliverSuccess. Failures, including an answer that
 * does not parse, go to handleError.
 */
public abstract class BaseRequest<T> {

    private static final String TAG = "BaseRequest";
    /** Same as the JSON posts of ApiRequest: 30 s and no retry, so a POST is never sent twice. */
    private static final int TIMEOUT_MS = 30 * 1000;

    private final Map<String, String> headers;

    public BaseRequest(Map<String, String> headers) {
        this.headers = headers;
    }

    public abstract String getUrl();

    /** Form params of a POST or PUT; a subclass adds its own to this map. */
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    /** The raw answer, before it is parsed. */
    public void handleResponse(String response) {
    }

    public abstract void deliverSuccess(T response);

    public void handleError(VolleyError error) {
        AppLog.error(TAG, "request failed: " + getClass().getName() + " :: " + error);
    }

    /** Sends the request with the Volley method (Request.Method.GET, POST, ...). */
    public void send(int method, final Class<T> responseType) {
        Response.Listener<String> onAnswer = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
                T parsed;
                try {
                    parsed = parse(response, responseType);
                } catch (RuntimeException e) {
                    handleError(new ParseError(e));
                    return;
                }
                deliverSuccess(parsed);
            }
        };
        Response.ErrorListener onFailure = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error);
            }
        };
        // a space ("+91 98765 43210" in a path or query) goes encoded, as HttpURLConnection would send it
        StringRequest request = new StringRequest(method, getUrl().replace(" ", "%20"), onAnswer, onFailure) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                return BaseRequest.this.getParams();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
        HttpClientHolder.addToRequestQueue(request);
    }

    @SuppressWarnings("unchecked")
    private T parse(String response, Class<T> responseType) {
        if (responseType == null || responseType == String.class) {
            return (T) response;
        }
        return new Gson().fromJson(response, responseType);
    }
}
