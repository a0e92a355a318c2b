package com.app.nobrokerhood.models;

/**
 * One visitor of a pre-approval (cab, delivery or other service), as sent in the "visitorInfo"
 * JSON array of a visit request: the name and phone typed, the company and, for a delivery,
 * whether it is a pick-up ("true" / "false").
 */
public class Info {
    private String name;
    private String phone;
    private String company;
    private String pickup;

    public Info(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }
}
