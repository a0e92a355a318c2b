package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The flats a daily help works in within one society: the society's name and its flats.
 */
public class HelpApartmentModel {
    private String society;
    private List<Apartment> apartments;

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public List<Apartment> getApartments() {
        return apartments;
    }

    public void setApartments(List<Apartment> apartments) {
        this.apartments = apartments;
    }
}
