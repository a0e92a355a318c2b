package com.app.nobrokerhood.models;

/**
 * A section title in the bookings lists ("Upcoming", "Past").
 */
public class MyBookingsHeader implements FacilityBookingView, ClassBookingView {
    private final String title;

    public MyBookingsHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
