package com.app.nobrokerhood.models;

/**
 * Answer of the user-exists check for a phone number: sts 1 with the user's name when an account
 * has this number, sts 0 when the number is new (sign-up follows).
 */
public class UserNameResponse extends Response {
    private TruecallerUser data;

    public TruecallerUser getData() {
        return data;
    }
}
