package com.app.nobrokerhood.models;

/**
 * Answer to rating a visit: the rating as stored (visitorRating), which the app keeps by the visit
 * id so the rating dialog opens prefilled next time.
 */
public class RatingModelWrapper extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ReviewList visitorRating;

        public ReviewList getVisitorRating() {
            return visitorRating;
        }
    }
}
