package events;

/**
 * The ongoing call screen is ready, so the call session can start on it.
 */
public class SessionEvent {
    public SessionEvent() {
    }
}
