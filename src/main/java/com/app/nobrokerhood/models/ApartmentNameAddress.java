package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The flats a daily help works in within one society, as the profile of the help lists them.
 */
public class ApartmentNameAddress {
    private List<Apartment> apartments;

    public List<Apartment> getApartments() {
        return apartments;
    }
}
