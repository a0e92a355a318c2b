package events;

/**
 * The ringing call ends without being answered: "rejected" by the callee or "cancelled" by the caller.
 */
public class CallEndEvent {
    private final String status;

    public CallEndEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
