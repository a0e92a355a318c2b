package core;

/**
 * The visitor-approval screen that is open now, if any, so that a push telling that the visit was
 * handled elsewhere can close it. The screen registers itself while it is shown.
 */
public final class ApprovalScreenHolder {
    public static final ApprovalScreenHolder INSTANCE = new ApprovalScreenHolder();

    /** An approval screen that can be closed from outside. */
    public interface Screen {
        void close();
    }

    private Screen activeScreen;

    private ApprovalScreenHolder() {
    }

    public synchronized Screen getActiveScreen() {
        return activeScreen;
    }

    /** Called by the screen when it opens (itself) and when it goes away (null). */
    public synchronized void setActiveScreen(Screen screen) {
        activeScreen = screen;
    }
}
