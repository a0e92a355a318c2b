package events;

/**
 * The call audio was reset; the call screen applies its mute and speaker choices again.
 */
public class AudioResetEvent {
    public AudioResetEvent() {
    }
}
