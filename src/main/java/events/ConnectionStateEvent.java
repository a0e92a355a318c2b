package events;

/**
 * The chat connection of an ongoing call changed; shown on the call screen as its status line.
 */
public class ConnectionStateEvent extends CallStatusEvent {
    public ConnectionStateEvent(String text, boolean hiddenTimer, long delay) {
        super(text, hiddenTimer, delay);
    }
}
