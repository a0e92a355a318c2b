package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A page of the flats of one block, in floor order, each with its residents.
 */
public class ResidentByBlockResponse extends Response {
    private List<ResidentByBlockModel> data;

    public List<ResidentByBlockModel> getData() {
        return data;
    }
}
