package com.app.nobrokerhood.models;

/**
 * A parking slot of a flat.
 */
public class Parking {
    private String name;

    public String getName() {
        return name;
    }
}
