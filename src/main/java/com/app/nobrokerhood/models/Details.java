package com.app.nobrokerhood.models;

/**
 * A flat of a block as the block's resident list gives it: id, name, floor, intercom extension and
 * occupancy (SELF, LETOUT, ...).
 */
public class Details {
    private String id;
    private String name;
    private String floor;
    private String ext;
    private String occupancyStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFloor() {
        return floor;
    }

    public String getExt() {
        return ext;
    }

    public String getOccupancyStatus() {
        return occupancyStatus;
    }
}
