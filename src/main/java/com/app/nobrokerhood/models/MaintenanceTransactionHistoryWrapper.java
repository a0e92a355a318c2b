package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The payments of a flat, newest first.
 */
public class MaintenanceTransactionHistoryWrapper extends Response {
    private List<Transaction> data;

    public List<Transaction> getData() {
        return data;
    }
}
