package com.app.nobrokerhood.models;

/**
 * The name the server holds for a phone number, as the user-exists check answers it. Sign-in puts it
 * into the Truecaller profile that verifies a missed call (first and last name).
 */
public class TruecallerUser {
    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
