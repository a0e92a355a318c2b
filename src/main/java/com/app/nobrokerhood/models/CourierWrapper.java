package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * Answer of the parcels the guard collected for the flat, one page of them.
 */
public class CourierWrapper extends Response {
    private ArrayList<CourierData> data;

    public ArrayList<CourierData> getData() {
        return data;
    }
}
