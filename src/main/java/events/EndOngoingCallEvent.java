package events;

/**
 * The ongoing call should end; with a reason the call is ended with the chat service, without one only the call service stops.
 */
public class EndOngoingCallEvent {
    private final String reason;

    public EndOngoingCallEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
