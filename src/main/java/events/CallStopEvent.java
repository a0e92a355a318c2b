package events;

/**
 * The ongoing call service stopped, so the call is over.
 */
public class CallStopEvent extends CallFinishEvent {
    public CallStopEvent(boolean finished) {
        super(finished);
    }
}
