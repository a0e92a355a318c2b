package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One flat of a block: its details, the people living there and its parking slots.
 */
public class ResidentByBlockModel {
    private Details details;
    private List<ResidentByBlockApartmentResident> residents;
    private List<Parking> parkings;

    public Details getDetails() {
        return details;
    }

    public List<ResidentByBlockApartmentResident> getResidents() {
        return residents;
    }

    public List<Parking> getParkings() {
        return parkings;
    }
}
