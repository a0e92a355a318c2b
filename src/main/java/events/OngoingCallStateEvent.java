package events;

/**
 * The ongoing call screen should show (again).
 */
public class OngoingCallStateEvent {
    public OngoingCallStateEvent() {
    }
}
