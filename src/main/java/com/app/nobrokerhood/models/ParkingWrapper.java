package com.app.nobrokerhood.models;

/**
 * The parking slots of a flat, as the profile screen keeps them (a list, not yet shown).
 */
public class ParkingWrapper {
}
