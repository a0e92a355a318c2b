package com.app.nobrokerhood.models;

import java.util.List;

/**
 * Answer of the family-member add and update calls: the whole family list after the change.
 */
public class CoTenantList extends Response {
    private List<CoTenants> data;

    public List<CoTenants> getData() {
        return data;
    }
}
