package com.app.nobrokerhood.models;

import java.util.List;

/**
 * Answer of the visit list ("visit/all"): the flat's visits split into current (inside now),
 * expired (past), denied, and the ratings the user may still give for past visits.
 */
public class VisitorWrapper extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Visitor> current;
        private List<Visitor> expired;
        private List<Visitor> denied;
        private List<ReviewList> expiredVisitRatings;

        public List<Visitor> getCurrent() {
            return current;
        }

        public List<Visitor> getExpired() {
            return expired;
        }

        public List<Visitor> getDenied() {
            return denied;
        }

        public List<ReviewList> getExpiredVisitRatings() {
            return expiredVisitRatings;
        }
    }
}
