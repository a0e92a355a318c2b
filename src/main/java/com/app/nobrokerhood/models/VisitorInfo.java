package com.app.nobrokerhood.models;

/**
 * One person invited to the flat, as sent in the "visitorInfo" JSON array of a visit request: the
 * name, the phone number and its country code.
 */
public class VisitorInfo {
    private final String name;
    private final String phone;
    private final String countryCode;

    public VisitorInfo(String name, String phone, String countryCode) {
        this.name = name;
        this.phone = phone;
        this.countryCode = countryCode;
    }
}
