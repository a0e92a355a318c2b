package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The society's classes with their timetables, each marked subscribed or not for the user's flat.
 */
public class ClassListingResponse extends Response {
    private List<ClassDetails> data;

    public List<ClassDetails> getData() {
        return data;
    }
}
