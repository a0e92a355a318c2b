package com.app.nobrokerhood.models;

/**
 * The user's latest app review (null when there is none) and the waits, in days, before the
 * review screen may come back: after a low rating (lowRatingReminder) or after the screen was
 * closed without rating (ratingCanceledReminder).
 */
public class LatestInAppReviewData {
    private Review review;
    private Integer lowRatingReminder;
    private Integer ratingCanceledReminder;

    public Review getReview() {
        return review;
    }

    public Integer getLowRatingReminder() {
        return lowRatingReminder;
    }

    public Integer getRatingCanceledReminder() {
        return ratingCanceledReminder;
    }

    /** One saved review: when it was made (epoch ms), the stars, and whether it was cancelled. */
    public static class Review {
        private Long createdOn;
        private Integer ratingStars;
        private Boolean isCanceled;

        public Long getCreatedOn() {
            return createdOn;
        }

        public Integer getRatingStars() {
            return ratingStars;
        }

        public Boolean getIsCanceled() {
            return isCanceled;
        }
    }
}
