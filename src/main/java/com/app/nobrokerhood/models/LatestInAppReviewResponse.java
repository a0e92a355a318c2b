package com.app.nobrokerhood.models;

/** The server's answer to the lookup of the user's latest app review. */
public class LatestInAppReviewResponse extends Response {
    private LatestInAppReviewData data;

    public LatestInAppReviewData getData() {
        return data;
    }
}
