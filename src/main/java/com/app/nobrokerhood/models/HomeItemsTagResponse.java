package com.app.nobrokerhood.models;

import java.util.Map;

/**
 * The badge counts of the home tiles (app.network.CountApi): sts 1 with data.responseBody mapping a
 * tile's feature (for example MAINTENANCE_FEATURE) to its count.
 */
public class HomeItemsTagResponse {
    private int sts;
    private Data data;

    public int getSts() {
        return sts;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Map<String, Integer> responseBody;

        public Map<String, Integer> getResponseBody() {
            return responseBody;
        }
    }
}
