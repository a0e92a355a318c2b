package com.app.nobrokerhood.models;

/**
 * The visitor of a frequent pre-approval: the company (cab or delivery company, or the text typed
 * for "Others") and whether the parcel is to be collected at the gate ("true" / "false").
 */
public class VisitorInfoNotify {
    private String company;
    private String pickup;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }
}
