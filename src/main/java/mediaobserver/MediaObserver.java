/*
 * For each change under the external images collection, reads the newest row's name, path and add
 * time, and hands the listener a MediaImage only when the file looks like a screenshot, is at most
 * ten seconds old and has a path other than the last one reported. lastPath is the only state kept
 * between calls; query failures are logged and any opened cursor is closed.
 */
package mediaobserver;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import app.util.AppLog;

/**
 * Watches the external images collection and reports a new screenshot: an image whose path lies
 * in a screenshots folder (or whose name starts with "screenshot") and that was added in the last
 * ten seconds. The same file is reported once, even when the store announces it several times.
 */
class MediaObserver extends ContentObserver {

    private static final String MEDIA_EXTERNAL_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String FILE_NAME_PREFIX = "screenshot";
    private static final String PATH_SCREENSHOT = "screenshots/";
    /**
     * Compared with DATE_ADDED, which counts seconds, so the current time is also taken in
     * seconds.
     */
    private static final long DETECT_WINDOW_SECONDS = 10;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private final ContentResolver resolver;
    private final MediaWatcher.Listener listener;
    /**
     * Only the previous report's path is kept; repeated notifications for that file are dropped.
     */
    private String lastPath;

    MediaObserver(Handler handler, ContentResolver resolver, MediaWatcher.Listener listener) {
        super(handler);
        this.resolver = resolver;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri != null && uri.toString().startsWith(MEDIA_EXTERNAL_URI)) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                if (cursor != null && cursor.moveToFirst()) {
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                    // Example: dateAdded 992 and now 1000 give 8, inside the window; dateAdded 989
                    // gives 11 and is dropped.
                    long now = System.currentTimeMillis() / 1000;
                    if (isScreenshot(path, displayName) && now - dateAdded <= DETECT_WINDOW_SECONDS
                            && (lastPath == null || !lastPath.equals(path))) {
                        lastPath = path;
                        listener.onMediaChanged(new MediaImage(dateAdded, path, displayName));
                    }
                }
            } catch (RuntimeException e) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing;
                // such failures are logged and the change is ignored.
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        super.onChange(selfChange, uri);
    }

    private static boolean isScreenshot(String path, String displayName) {
        // Either test suffices and both ignore case: a path containing "Screenshots/" or a name
        // like "Screenshot_1.png" both match.
        return (path != null && path.toLowerCase().contains(PATH_SCREENSHOT))
                || (displayName != null && displayName.toLowerCase().startsWith(FILE_NAME_PREFIX));
    }
}
