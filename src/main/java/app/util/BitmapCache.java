package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

public class BitmapCache extends LruCache<String,Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {
    public BitmapCache(int maxSize){
        super(maxSize);
    }

    /**
     * Calculates an appropriate cache size based on display metrics.
     * The cache is sized to 3x the screen size (width * height * 4 bytes per pixel * 3).
     *
     * @param context Used to access display metrics.
     * @return Cache size in bytes.
     */
    public static int calculateCacheSize(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This is three full screens of 4-byte pixels, so a 1080x1920 display gives 1080*1920*4*3
        // = 24,883,200 bytes.
        return displayMetrics.widthPixels * displayMetrics.heightPixels * 4 * 3;
    }

    /**
     * Sizes are counted in bytes, the same unit as the budget from calculateCacheSize.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Calculate the size in bytes of the bitmap
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public BitmapCache(Context context){
        this(calculateCacheSize(context));
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
