/*
 * Looks up the auth library's version and turns a blank or "UNKNOWN" value into "-1".
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.common.internal.LibraryVersion;

public final class VersionUtil {
    static String getFirebaseAuthVersion() {
        return getVersion("firebase-auth");
    }

    private static String getVersion(String library) {
        String version = LibraryVersion.getInstance().getVersion(library);
        // An empty or null version gives "-1", and so does "UNKNOWN"; any other value is returned
        // unchanged.
        return TextUtils.isEmpty(version) || version.equals("UNKNOWN") ? "-1" : version;
    }
}
