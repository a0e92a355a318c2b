package rating;

import android.widget.RatingBar;

/**
 * Receives the rating bar's changes from a data-bound rating layout, with the threshold from
 * which a rating counts as good feedback.
 */
public interface RatingPresenter {
    void onRatingChanged(RatingBar view, float rating, int goodFeedbackThreshold);
}
