package events;

/**
 * A status line for the call screens: the text, whether it stays (no call clock after it) and how long it shows before the clock, in milliseconds.
 */
public class CallStatusEvent {
    private final String text;
    private final boolean hiddenTimer;
    private final long delay;

    public CallStatusEvent(String text, boolean hiddenTimer, long delay) {
        this.text = text;
        this.hiddenTimer = hiddenTimer;
        this.delay = delay;
    }

    public String getText() {
        return text;
    }

    public boolean isHiddenTimer() {
        return hiddenTimer;
    }

    public long getDelay() {
        return delay;
    }
}
