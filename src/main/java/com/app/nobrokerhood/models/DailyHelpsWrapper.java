package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A list of daily helps as the server sends it: the helps of the user's flat, a page of the helps
 * of one type in the society, or the search results.
 */
public class DailyHelpsWrapper extends Response {
    private List<DailyHelps> data;

    public List<DailyHelps> getData() {
        return data;
    }
}
