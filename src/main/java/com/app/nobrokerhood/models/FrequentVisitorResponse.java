package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of the flat's expected visits (invited guests and frequent pre-approvals still to
 * come).
 */
public class FrequentVisitorResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<GetFrequentResponse> pending;

        public List<GetFrequentResponse> getPending() {
            return pending;
        }
    }
}
