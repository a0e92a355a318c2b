/*
 * Serializes any object to JSON through one shared Gson instance with default settings.
 */
package json;

import com.google.gson.Gson;

/** Writes objects as JSON text. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
