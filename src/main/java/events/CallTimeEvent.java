package events;

/**
 * The text of the ringing screen's call time line, such as the call status.
 */
public class CallTimeEvent {
    private final String callTime;

    public CallTimeEvent(String callTime) {
        this.callTime = callTime;
    }

    public String getCallTime() {
        return callTime;
    }
}
