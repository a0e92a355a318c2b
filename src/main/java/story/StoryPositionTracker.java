package story;

import android.content.Context;

/**
 * Which story of the player is showing. Before the first story it stands at -1, the position
 * "before" story 0, which is how the player's progress bar is told where to start.
 */
public class StoryPositionTracker {
    private int currentPosition = -1;

    /** The context is the player's; the position lives only as long as the player. */
    public StoryPositionTracker(Context context) {
    }

    /** The position before the first story to show. */
    public int getStartPosition() {
        return currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
