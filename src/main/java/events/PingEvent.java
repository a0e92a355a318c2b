package events;

/**
 * A keep-alive from the other side of the ongoing call arrived.
 */
public class PingEvent {
    public PingEvent() {
    }
}
