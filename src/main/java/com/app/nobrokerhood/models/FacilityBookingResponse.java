package com.app.nobrokerhood.models;

/**
 * A booking as made or read back: the booking with its facility and unit.
 */
public class FacilityBookingResponse extends Response {
    private FacilityBookingWrapper data;

    public FacilityBookingWrapper getData() {
        return data;
    }
}
