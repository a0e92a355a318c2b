package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One entry of the society's directory lists: a resident with the flat they live in (resident
 * directory and search), a committee member with their title, a staff member with their type, or an
 * emergency contact with its name, kind and phone. blocked is set once the signed-in user blocks or
 * unblocks the resident; selected marks a resident picked in the directory search.
 */
public class ResidentModel {
    private Person person;
    private Apartment apartment;
    private String type;
    private String title;
    private List<String> parkings;
    private Boolean blocked;
    private boolean selected;
    private String name;
    private String entityType;
    private String phone;

    public Person getPerson() {
        return person;
    }

    public Apartment getApartment() {
        return apartment;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getParkings() {
        return parkings;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getPhone() {
        return phone;
    }
}
