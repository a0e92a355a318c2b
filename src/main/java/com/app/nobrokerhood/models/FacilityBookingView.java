package com.app.nobrokerhood.models;

/**
 * A row of the facility bookings list: a booking (FacilityBookingWrapper) or a section title
 * (MyBookingsHeader).
 */
public interface FacilityBookingView {
}
