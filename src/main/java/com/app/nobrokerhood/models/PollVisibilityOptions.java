package com.app.nobrokerhood.models;

/**
 * Who may answer a poll, from the society's poll menu: key is sent with the poll (for example
 * RESIDENT), value is what the spinner shows.
 */
public class PollVisibilityOptions {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
