package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * A list of flats from the server: the flats of a block, or the user's frequent visitors' flats.
 */
public class ApartmentList extends Response {
    private ArrayList<Apartment> data;

    public ArrayList<Apartment> getData() {
        return data;
    }
}
