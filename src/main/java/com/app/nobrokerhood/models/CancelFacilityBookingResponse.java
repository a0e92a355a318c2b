package com.app.nobrokerhood.models;

/**
 * Answer to a booking cancellation: sts 1 when cancelled, msg the text to show.
 */
public class CancelFacilityBookingResponse extends Response {
}
