package com.app.nobrokerhood.models;

/**
 * A row of the class bookings list: a subscribed class (Class) or a section title
 * (MyBookingsHeader).
 */
public interface ClassBookingView {
}
