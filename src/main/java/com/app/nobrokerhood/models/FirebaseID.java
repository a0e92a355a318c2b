package com.app.nobrokerhood.models;

/**
 * The chat (firebase) id of a person; data is the id.
 */
public class FirebaseID extends Response {
    private String data;

    public String getData() {
        return data;
    }
}
