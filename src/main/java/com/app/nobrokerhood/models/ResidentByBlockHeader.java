package com.app.nobrokerhood.models;

import interfaces.ListItem;

/**
 * The floor header row of a block's resident list; it opens the floor of the given flat.
 */
public class ResidentByBlockHeader implements ListItem {
    private final String floorNumber;
    private final String apartmentName;

    public ResidentByBlockHeader(String floorNumber, String apartmentName) {
        this.floorNumber = floorNumber;
        this.apartmentName = apartmentName;
    }

    @Override
    public String getFloorNumber() {
        return floorNumber;
    }

    @Override
    public String getApartmentName() {
        return apartmentName;
    }
}
