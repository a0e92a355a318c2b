package com.app.nobrokerhood.models;

/**
 * A delivery company of the older pre-approval screens. Those screens list delivery companies as
 * Cab entries and only keep an empty list of these.
 */
public class Delivery {
}
