package com.app.nobrokerhood.models;

/**
 * Answer to a subscription: the class subscribed to.
 */
public class ClassSubscribeResponse extends Response {
    private Class data;

    public Class getData() {
        return data;
    }
}
