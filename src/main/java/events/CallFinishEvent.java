package events;

/**
 * The ongoing call is over; its screen closes.
 */
public class CallFinishEvent {
    private final boolean finished;

    public CallFinishEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
