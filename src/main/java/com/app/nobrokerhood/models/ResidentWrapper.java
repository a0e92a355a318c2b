package com.app.nobrokerhood.models;

import java.util.List;

/**
 * Person ids the signed-in user blocked, or who blocked the user, as stored after a fetch.
 */
public class ResidentWrapper extends Response {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
