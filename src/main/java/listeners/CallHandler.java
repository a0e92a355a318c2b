package listeners;

/**
 * A screen that can phone a visitor or daily help for a list row: it checks the call permission
 * first and then dials the number.
 */
public interface CallHandler {
    void doCall(String phoneNumber);
}
