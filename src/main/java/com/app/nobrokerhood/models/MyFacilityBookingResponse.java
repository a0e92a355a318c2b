package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The user's facility bookings, upcoming and past, newest first.
 */
public class MyFacilityBookingResponse extends Response {
    private List<FacilityBookingWrapper> data;

    public List<FacilityBookingWrapper> getData() {
        return data;
    }
}
