/*
 * Holds one shared Volley RequestQueue and an ImageLoader whose in-memory cache is a BitmapCache
 * LRU keyed by image URL. getInstance creates the object on first use.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageRequestManager {
    private static ImageRequestManager instance;
    private static Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * The first context given becomes appContext for both the cache and the queue. The queue
     * itself is built from its application context.
     */
    private ImageRequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();

        // ImageLoader looks up a URL in this cache before queuing a network request, and stores
        // each decoded bitmap under the same URL.
        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    private final androidx.collection.LruCache<String, Bitmap>
                            memoryCache = new BitmapCache(appContext);

                    @Override
                    public Bitmap getBitmap(String pUrl) {
                        return memoryCache.get(pUrl);
                    }

                    @Override
                    public void putBitmap(String pUrl, Bitmap pBitmap) {
                        memoryCache.put(pUrl, pBitmap);
                    }
                });
    }

    public static synchronized ImageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue lazily. This method is not synchronized, unlike getInstance.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }
}
