package events;

/**
 * The status of an outgoing call changed, such as the callee's device ringing.
 */
public class FlatSpinnerAdapter {
    private final String status;

    public FlatSpinnerAdapter(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
