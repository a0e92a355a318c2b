package helpers;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Ties a fragment (or an activity) to the work it does once a runtime permission is granted, so
 * the screen can run that work from its permission result: requestPermission runs it at once when
 * the permission is already held, else asks for it; onRequestPermissionsResult runs it when the
 * answer grants it.
 */
public class PermissionRunner {
    /** Request code of the permission requests made here. */
    private static final int REQUEST_CODE = 4301;

    private final Fragment fragment;
    private final Activity activity;
    private final PermissionCallback callback;

    public PermissionRunner(Fragment fragment, PermissionCallback callback) {
        this.fragment = fragment;
        this.activity = null;
        this.callback = callback;
    }

    public PermissionRunner(Activity activity, PermissionCallback callback) {
        this.fragment = null;
        this.activity = activity;
        this.callback = callback;
    }

    /** Runs the work if the permission is held, else asks the user for it. */
    public void requestPermission(String permission) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.doTaskAfterPermission();
        } else if (fragment != null) {
            fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(host, new String[]{permission}, REQUEST_CODE);
        }
    }

    /** To be called from the screen's permission result; runs the work once all were granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.doTaskAfterPermission();
    }
}
