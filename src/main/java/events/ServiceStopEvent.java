/*
 * Immutable event holding one flag, set at construction and read through isStopped.
 */
package events;

/**
 * The ringing service stopped.
 */
public class ServiceStopEvent {
    private final boolean stopped;

    public ServiceStopEvent(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }
}
