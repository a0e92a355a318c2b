/*
 * Watches the external images content URI, including descendant URIs, on a background
 * HandlerThread named "ShotWatch". The observer receives the resolver and the listener. unregister
 * removes the observer and quits the thread. The next register then builds a new thread, handler
 * and observer, so the watcher can be registered again after unregister.
 */
package mediaobserver;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

public class MediaWatcher {
    private final ContentResolver resolver;
    private final Listener listener;
    private ContentObserver observer;
    private HandlerThread handlerThread;
    private Handler handler;

    public MediaWatcher(ContentResolver resolver, Listener listener) {
        handlerThread = new HandlerThread("ShotWatch");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.resolver = resolver;
        this.observer = new MediaObserver(handler, resolver, listener);
        this.listener = listener;
    }

    public void register() {
        // The thread is null only after unregister, since a quit thread cannot be restarted.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ShotWatch");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            observer = new MediaObserver(handler, resolver, listener);
        }
        // The second argument, true, also reports changes to any URI below the images URI.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, observer);
    }

    public void unregister() {
        resolver.unregisterContentObserver(observer);
        // Guarded so a second unregister does not touch the already quit thread.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public interface Listener {
        void onMediaChanged(MediaImage mediaImage);
    }
}
