package prefs;

import android.text.TextUtils;

import com.app.nobrokerhood.app.DoorAppController;

import java.util.UUID;

/**
 * This installation's device id: made once (a random UUID) and kept in the preferences, so it
 * stays the same until the app's data is cleared.
 */
public class DeviceInfo {
    private static final String KEY_DEVICE_ID = "device_id";
    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public synchronized String getDeviceId() {
        PrefsManager prefs = PrefsManager.getInstance();
        String deviceId = prefs.getString(DoorAppController.getInstance(), KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.putString(DoorAppController.getInstance(), KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
