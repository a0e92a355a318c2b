/*
 * Serves same-host GET requests for static file types from a disk cache, downloading each file the
 * first time it is asked for. interceptRequest filters the request, maps its URL to a SHA-1-named
 * file under the web_assets folder of the app cache, fills that file through download when it is
 * absent, and wraps it in a WebResourceResponse; any exception is logged and turned into null.
 * clearCache empties the folder, and cacheDir recreates it on every call, so the two can run in
 * either order.
 */
package webcache;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.app.nobrokerhood.app.DoorAppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.util.AppLog;

/**
 * Disk cache for the static files (scripts, styles, images, fonts) of the web features' own site.
 * A file is fetched once and then served from the cache to every page of that site until
 * clearCache runs (the WebAssetWorker does this from time to time). Anything else, or any failure,
 * goes to the network as usual (null).
 */
public final class WebRequestInterceptor {
    public static final WebRequestInterceptor INSTANCE = new WebRequestInterceptor();

    /**
     * Matched against the lowercased extension of the URL; a URL whose extension is missing or not
     * listed here goes to the network.
     */
    private static final List<String> CACHED_EXTENSIONS = Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "woff", "woff2", "ttf");

    private WebRequestInterceptor() {
    }

    /** The cached copy of the request's file, or null when the request is not cached. */
    public WebResourceResponse interceptRequest(WebResourceRequest request, String pageUrl) {
        try {
            Uri uri = request.getUrl();
            // Only GETs whose host equals the page's host, ignoring case, are cached; a null or
            // empty pageUrl, or a URL with no host, gives null.
            if (!"GET".equalsIgnoreCase(request.getMethod()) || TextUtils.isEmpty(pageUrl)
                    || uri.getHost() == null || !uri.getHost().equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                return null;
            }
            // Example: a path ending in Main.JS gives "JS", lowercased here to "js", which is in
            // the list.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.ENGLISH);
            if (!CACHED_EXTENSIONS.contains(extension)) {
                return null;
            }
            // The file name is the 40-hex-digit SHA-1 of the full URL, so URLs that differ only in
            // their query get separate files.
            File file = new File(cacheDir(), sha1(uri.toString()));
            // An existing file is served without asking the server again; a failed download gives
            // null, so the WebView fetches the file itself.
            if (!file.exists() && !download(uri.toString(), file)) {
                return null;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // When the platform's table has no type, js and css get explicit types and every other
            // extension gets a generic binary type.
            if (mimeType == null) {
                mimeType = "js".equals(extension) ? "application/javascript"
                        : "css".equals(extension) ? "text/css" : "application/octet-stream";
            }
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** Deletes every cached file. */
    public static void clearCache() {
        File[] files = cacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static File cacheDir() {
        File dir = new File(DoorAppController.getInstance().getCacheDir(), "web_assets");
        dir.mkdirs();
        return dir;
    }

    private static boolean download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, redirects included, leaves the cache untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Writing to a .part file and renaming it afterwards means the target name appears
            // only once the whole body is written; an exception mid-copy leaves no target, so the
            // next request tries again.
            File partial = new File(target.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A failed rename reports false, which interceptRequest turns into null.
            return partial.renameTo(target);
        } finally {
            connection.disconnect();
        }
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ENGLISH, "%02x", b));
        }
        return hex.toString();
    }
}
