package helpers;

import org.json.JSONArray;

import app.util.AppLog;

/**
 * Debug aid for JSON arrays read from settings: logs how many items each array holds.
 */
public class JsonArrayHelper {
    private static final String TAG = "JsonArrayHelper";

    public static void inspect(JSONArray[] arrays) {
        if (arrays == null) {
            return;
        }
        for (JSONArray array : arrays) {
            AppLog.debug(TAG, array == null ? "null array" : array.length() + " items");
        }
    }
}
