package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The classes the user's flat is subscribed to, ongoing and past.
 */
public class ClassBookingListingResponse extends Response {
    private List<Class> data;

    public List<Class> getData() {
        return data;
    }
}
