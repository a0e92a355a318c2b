package com.app.nobrokerhood.models;

/**
 * A block (tower, wing or area) of the society as the resident directory lists it.
 */
public class BlockModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
