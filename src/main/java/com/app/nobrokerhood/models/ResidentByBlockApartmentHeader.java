package com.app.nobrokerhood.models;

import java.util.List;

import interfaces.ListItem;

/**
 * The flat header row of a block's resident list: flat name, its parking slot names, intercom
 * extension and floor.
 */
public class ResidentByBlockApartmentHeader implements ListItem {
    private final String name;
    private final List<String> parking;
    private final String ext;
    private final String floor;

    public ResidentByBlockApartmentHeader(String name, List<String> parking, String ext, String floor) {
        this.name = name;
        this.parking = parking;
        this.ext = ext;
        this.floor = floor;
    }

    public String getName() {
        return name;
    }

    public List<String> getParking() {
        return parking;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String getFloorNumber() {
        return floor;
    }

    @Override
    public String getApartmentName() {
        return name;
    }
}
