package populateSuggestedUserChips;

/**
 * Told when the session has been started again after the server turned the old one down, so the
 * screen can repeat its request (DoorUtilities.setListener).
 */
public interface SessionCallbacks {
    void onRefresh();
}
