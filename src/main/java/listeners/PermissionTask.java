package listeners;

/**
 * The work to run once the user has granted the permission a permission dialog asked for.
 */
public interface PermissionTask {
    void runTask();
}
