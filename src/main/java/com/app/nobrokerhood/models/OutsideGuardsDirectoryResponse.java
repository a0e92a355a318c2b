package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The society's guards who are not on duty inside it now.
 */
public class OutsideGuardsDirectoryResponse extends Response {
    private List<GuardOutside> data;

    public List<GuardOutside> getData() {
        return data;
    }
}
