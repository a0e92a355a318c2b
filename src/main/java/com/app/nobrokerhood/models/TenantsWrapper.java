package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The tenants of one of the owner's flats (UserData.tenants): the flat's id and the people.
 */
public class TenantsWrapper {
    private String apartmentId;
    private List<Person> data;

    public String getApartmentId() {
        return apartmentId;
    }

    public List<Person> getData() {
        return data;
    }
}
