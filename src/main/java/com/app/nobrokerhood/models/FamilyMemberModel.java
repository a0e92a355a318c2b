package com.app.nobrokerhood.models;

/**
 * A family member being added: the name, the number as entered with its country code, and the
 * photo URL once one is uploaded.
 */
public class FamilyMemberModel {
    private String name;
    private String phoneNumber;
    private String countryCode;
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
