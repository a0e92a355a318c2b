package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The profile of a daily help with its ratings: the person, the help's type, the flats served,
 * and the rating (average, count, the current user's own rating and the reviews given).
 */
public class RatingReviewResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Person personal_info;
        private String type;
        private Attributes attributes;
        private List<ApartmentNameAddress> apartments;
        private RatingSummary rating;

        public Person getPersonal_info() {
            return personal_info;
        }

        public String getType() {
            return type;
        }

        public Attributes getAttributes() {
            return attributes;
        }

        public List<ApartmentNameAddress> getApartments() {
            return apartments;
        }

        public RatingSummary getRating() {
            return rating;
        }
    }

    /** avg over rating_count ratings; curr is the current user's own rating (0 when none). */
    public static class RatingSummary {
        private double avg;
        private int rating_count;
        private CurrentRating curr;
        private List<ReviewList> review_list;

        public double getAvg() {
            return avg;
        }

        public int getRating_count() {
            return rating_count;
        }

        public CurrentRating getCurr() {
            return curr;
        }

        public List<ReviewList> getReview_list() {
            return review_list;
        }
    }

    public static class CurrentRating {
        private double rating;

        public double getRating() {
            return rating;
        }
    }
}
