package com.app.nobrokerhood.models;

/**
 * A category the user can pick when telling what went wrong: key is sent to the server, value is
 * the label shown.
 */
public class FeedbackCategory {
    private final String key;
    private final String value;

    public FeedbackCategory(String key, String value) {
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
