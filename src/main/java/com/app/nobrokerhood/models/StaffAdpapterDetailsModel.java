package com.app.nobrokerhood.models;

/**
 * One "label : value" line of the approval details screen; the "Phone" line can be called.
 */
public class StaffAdpapterDetailsModel {
    private final String key;
    private final String value;

    public StaffAdpapterDetailsModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
