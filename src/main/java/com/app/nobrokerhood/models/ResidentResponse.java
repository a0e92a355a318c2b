package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A page of directory entries (residents, committee, staff or emergency contacts).
 */
public class ResidentResponse extends Response {
    private List<ResidentModel> data;

    public List<ResidentModel> getData() {
        return data;
    }
}
