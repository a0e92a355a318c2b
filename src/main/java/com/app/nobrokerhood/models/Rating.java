package com.app.nobrokerhood.models;

/**
 * The rating of a daily help: the average (avg) over tot ratings, and the current user's own
 * rating and review (0 and null while the user has not rated).
 */
public class Rating {
    private double avg;
    private int tot;
    private double currentRating;
    private String currReview;

    public double getAvg() {
        return avg;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public int getTot() {
        return tot;
    }

    public void setTot(int tot) {
        this.tot = tot;
    }

    public double getCurrentRating() {
        return currentRating;
    }

    public void setCurrentRating(double currentRating) {
        this.currentRating = currentRating;
    }

    public String getCurrReview() {
        return currReview;
    }
}
