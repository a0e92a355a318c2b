package app.core;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;
import com.app.nobrokerhood.app.DoorAppController;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * The one HTTP client of the app and the Volley queue that sends through it. Requests and file
 * downloads share the client, so the session cookies the server sets at sign-in (JSESSIONID,
 * remember-me) go along with every later call. Both are made when the class is first used, which
 * must be after the Application has started.
 */
public final class HttpClientHolder {

    public static final DefaultHttpClient httpClient = createClient();

    public static final RequestQueue requestQueue =
            Volley.newRequestQueue(DoorAppController.getInstance(), new HttpClientStack(httpClient));

    private HttpClientHolder() {
    }

    /** A client that several threads (the queue's and the downloads') can use at once. */
    private static DefaultHttpClient createClient() {
        HttpParams params = new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        // the system's proxy settings, as HttpURLConnection honours them
        client.setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(registry, java.net.ProxySelector.getDefault()));
        return client;
    }

    public static <T> Request<T> addToRequestQueue(Request<T> request) {
        return requestQueue.add(request);
    }
}
