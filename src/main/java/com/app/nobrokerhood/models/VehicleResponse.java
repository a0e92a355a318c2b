package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The vehicles of a flat.
 */
public class VehicleResponse extends Response {
    private List<VehicleModel> data;

    public List<VehicleModel> getData() {
        return data;
    }
}
