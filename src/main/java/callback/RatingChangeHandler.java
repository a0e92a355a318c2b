package callback;

import android.widget.RatingBar;

/**
 * The rating-bar listener that data binding classes attach to their rating bars: a change is
 * passed on to the binding with the number (sourceId) that tells the binding which bar changed.
 */
public final class RatingChangeHandler implements RatingBar.OnRatingBarChangeListener {

    /** Implemented by the binding that owns the listener. */
    public interface RatingChangeCallback {
        void onRatingChanged(int sourceId, RatingBar ratingBar, float rating, boolean fromUser);
    }

    private final RatingChangeCallback callback;
    private final int sourceId;

    public RatingChangeHandler(RatingChangeCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        callback.onRatingChanged(sourceId, ratingBar, rating, fromUser);
    }
}
