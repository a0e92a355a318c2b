/*
 * Volley request that hands the raw response body to a listener as a byte array, with response
 * caching turned off. parseNetworkResponse runs first and stores the response headers in the
 * public field. Because of that order, the headers are already set when deliverResponse passes the
 * bytes to the listener.
 */
package app.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {

    private final  Response.Listener<byte[]> listener;
    private Map<String,String> params;
    /**
     * Null until a response has been parsed, so read it from the listener callback.
     */
    public Map<String, String> responseHeaders;
    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener,
                                   Response.ErrorListener errorListener, HashMap<String,String> params) {
        super(method, url, errorListener);
        setShouldCache(false);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Map<String,String> getParams()
            throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        this.responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
