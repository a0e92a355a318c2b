package app.util;

import com.android.volley.a_2;
import com.android.volley.k_2;
import com.android.volley.n_2;
import com.android.volley.p_2;
import com.android.volley.toolbox.g_2;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends n_2<byte[]> {

    private final  p_2.b_2<byte[]> listener;
    private Map<String,String> params;
    /**
     * Null until a response has been parsed; it is written during parsing, not on delivery.
     */
    public Map<String, String> responseHeaders;
    public ByteArrayRequest(int method, String url, p_2.b_2<byte[]> listener,
                                   p_2.a_2 errorListener, HashMap<String,String> params) {
        super(method, url, errorListener);
        // Caching is off, so each request goes to the network.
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
            throws a_2 {
        // Returns the map given to the constructor as is, null included.
        return params;
    }

    @Override
    protected p_2<byte[]> parseNetworkResponse(k_2 response) {
        this.responseHeaders = response.c;
        return p_2.c(response.b, g_2.c(response));
    }

}
