package com.app.nobrokerhood.models;

/**
 * A flat of the society that a notice can be addressed to; isSelected marks a chosen one.
 */
public class PostNoticeApartment {
    private String id;
    private String apartmentName;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
