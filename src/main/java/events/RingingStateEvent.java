package events;

/**
 * The ringing screen should show (again) for the ringing call.
 */
public class RingingStateEvent {
    public RingingStateEvent() {
    }
}
