package com.app.nobrokerhood.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data part of UserDataWrapper and SigninResponse: the user, their flats, family members,
 * tenants and pets, the pass code of each flat (passCodes, keyed by apartment id) and the notification
 * settings (keyed by setting name, for example "personToPersonCalling"). A sign-in answer also
 * carries the code to sign in again with and, when the login belongs to several profiles,
 * hasMultipleProfile, the profiles and the title of the screen that offers them.
 */
public class UserData {
    private User user;
    private List<ResidentApartment> apartments;
    private List<CoTenants> family;
    private List<TenantsWrapper> tenants;
    private List<Object> pets;
    private Map<String, String> passCodes;
    private HashMap<String, Object> notifcationSettings;
    private String code;
    private boolean hasMultipleProfile;
    private ArrayList<Person> multipleProfileData;
    private String titleText;

    public User getUser() {
        return user;
    }

    public List<ResidentApartment> getApartments() {
        return apartments;
    }

    public List<CoTenants> getFamily() {
        return family;
    }

    public void setFamily(List<CoTenants> family) {
        this.family = family;
    }

    /** The tenants of the user's flats, one entry per flat. */
    public List<TenantsWrapper> getTenants() {
        return tenants;
    }

    public List<Object> getPets() {
        return pets;
    }

    public Map<String, String> getPassCodes() {
        return passCodes;
    }

    public HashMap<String, Object> getNotifcationSettings() {
        return notifcationSettings;
    }

    public void setNotifcationSettings(HashMap<String, Object> notifcationSettings) {
        this.notifcationSettings = notifcationSettings;
    }

    public String getCode() {
        return code;
    }

    public boolean getHasMultipleProfile() {
        return hasMultipleProfile;
    }

    public ArrayList<Person> getMultipleProfileData() {
        return multipleProfileData;
    }

    public String getTitleText() {
        return titleText;
    }
}
