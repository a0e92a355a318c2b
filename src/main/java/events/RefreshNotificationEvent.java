package events;

/**
 * The incoming call notification should be built again, as the audio state it shows changed.
 */
public class RefreshNotificationEvent {
    public RefreshNotificationEvent() {
    }
}
