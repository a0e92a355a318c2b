package interfaces;

/**
 * Told by a fragment that the user finished with it, for example by tapping one of the cards of
 * the post-approval banner, which opens another screen.
 */
public interface ActivityFragmentCommunicationInterface {
    void onCompleted();
}
