package com.app.nobrokerhood.models;

/**
 * The answer to a rating given to a daily help: the help's rating after it.
 */
public class UpdateRatingResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Rating rating;

        public Rating getRating() {
            return rating;
        }
    }
}
