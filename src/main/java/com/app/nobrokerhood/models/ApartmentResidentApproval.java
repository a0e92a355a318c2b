package com.app.nobrokerhood.models;

import java.io.Serializable;

/**
 * A flat as it appears on an approval request: the flat a resident asks to join, or one of the
 * flats a daily help works in.
 */
public class ApartmentResidentApproval implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
