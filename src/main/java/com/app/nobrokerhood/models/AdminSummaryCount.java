package com.app.nobrokerhood.models;

/**
 * One figure of a dashboard card, for example the "Residents" count of "Pending Approvals"; the
 * value comes as text.
 */
public class AdminSummaryCount {
    private String value;

    public String getValue() {
        return value;
    }
}
