package helpers;

/**
 * The work to do once a runtime permission has been granted.
 */
public interface PermissionCallback {
    void doTaskAfterPermission();
}
