package com.app.nobrokerhood.models;

/**
 * A guard of the society who is not on duty inside it now.
 */
public class GuardOutside {
    private String name;
    private String photo;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
