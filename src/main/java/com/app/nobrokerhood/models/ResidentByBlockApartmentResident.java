package com.app.nobrokerhood.models;

import interfaces.ListItem;

/**
 * A person living in a flat of a block (id is the person id). The list stamps each one with the
 * flat's id, name, floor and occupancy once the page arrives; blocked is set when the signed-in user
 * blocks or unblocks them.
 */
public class ResidentByBlockApartmentResident implements ListItem {
    private String id;
    private String name;
    public String photo;
    private String type;
    private String designation;
    private Boolean blocked;
    private String apartmentId;
    private String apartmentName;
    private String floorNumber;
    private String occupancyStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public String getDesignation() {
        return designation;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    @Override
    public String getApartmentName() {
        return apartmentName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    @Override
    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setOccupancyStatus(String occupancyStatus) {
        this.occupancyStatus = occupancyStatus;
    }
}
