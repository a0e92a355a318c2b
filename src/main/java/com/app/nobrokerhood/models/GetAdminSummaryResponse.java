package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The admin dashboard's cards of a society.
 */
public class GetAdminSummaryResponse extends Response {
    private List<AdminSummary> data;

    public List<AdminSummary> getData() {
        return data;
    }
}
