/*
 * Screens string parameters with an on-device model and moves flagged key-value pairs into one
 * JSON-encoded "_onDeviceParams" entry. load sets the initialized flag and reads a gatekeeper into
 * isEnabled. attachOnDeviceParams does nothing until load has run; it calls hasIssue on each key
 * and value, and hasIssue runs predictIntegrity on that text. Each method first checks
 * CrashShieldHandler, and on a Throwable it reports it and falls back to a neutral result.
 */
package app.integrity;

import com.facebook.FacebookSdk;
import com.facebook.internal.FetchedAppGateKeepersManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.appevents.ml.ModelManager;

import org.json.JSONObject;

public final class IntegrityManager {
    /**
     * When false, flagged entries are still removed from params, but their values are recorded as
     * empty strings.
     */
    private static boolean isEnabled = false;
    private static boolean initialized = false;

    public static void load() {
        if (CrashShieldHandler.isObjectCrashing(IntegrityManager.class)) {
            return;
        }
        try {
            // Set before the gatekeeper lookup, so attachOnDeviceParams still runs if that lookup
            // throws, and isEnabled keeps its previous value.
            initialized = true;
            isEnabled = FetchedAppGateKeepersManager.getGateKeeperForKey(
                    "FBSDKFeatureIntegritySample", FacebookSdk.getApplicationId(), false);
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, IntegrityManager.class);
        }
    }

    private static String predictIntegrity(String text) {
        if (CrashShieldHandler.isObjectCrashing(IntegrityManager.class)) {
            return null;
        }
        try {
            // The model takes a dense row as well as the text, so a zero-filled row of 30 floats
            // goes with each string.
            float[] dummyDenseData = new float[30];
            Arrays.fill(dummyDenseData, 0.0f);
            String[] res =
                    ModelManager.predict(
                            ModelManager.Task.MTML_INTEGRITY_DETECT,
                            new float[][] {dummyDenseData},
                            new String[] {text});
            // A null model result maps to "none", which means no issue.
            return res == null ? "none" : res[0];
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, IntegrityManager.class);
            return null;
        }
    }

    public static void attachOnDeviceParams(Map<String, String> params) {
        if (CrashShieldHandler.isObjectCrashing(IntegrityManager.class)) {
            return;
        }
        try {
            // fast exit
            if (!initialized || params.size() == 0) {
                return;
            }
            try {
                // Entries are removed from params inside the loop, so the keys are copied first;
                // iterating the live key set while removing would break.
                List<String> keys = new ArrayList<>(params.keySet());
                JSONObject onDeviceIntegrityParams = new JSONObject();
                for (String k : keys) {
                    String v = params.get(k);
                    // detect integrity related issues and create the on device params
                    if (hasIssue(k) || hasIssue(v)) {
                        // remove the value if it has integrity detection issues
                        params.remove(k);
                        // Example: with isEnabled false, a flagged pair ("k", "v") leaves params
                        // and appears as "k":"" in the JSON.
                        v = isEnabled ? v : "";
                        onDeviceIntegrityParams.put(k, v);
                    }
                }
                // If put throws partway, the inner catch drops the exception, so keys already
                // removed stay removed and no "_onDeviceParams" entry is added.
                if (onDeviceIntegrityParams.length() != 0) {
                    params.put("_onDeviceParams", onDeviceIntegrityParams.toString());
                }
            } catch (Exception ignored) {
                // no-op
            }
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, IntegrityManager.class);
        }
    }

    private static boolean hasIssue(String text) {
        if (CrashShieldHandler.isObjectCrashing(IntegrityManager.class)) {
            return false;
        }
        try {
            // Any prediction other than "none" counts as an issue, including a null from
            // predictIntegrity when it is skipped or throws.
            boolean isNone = "none".equals(predictIntegrity(text));
            return !isNone;
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, IntegrityManager.class);
            return false;
        }
    }
}
