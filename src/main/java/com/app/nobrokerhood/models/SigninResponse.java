package com.app.nobrokerhood.models;

/**
 * Answer of sign-in, sign-up and auto login: the user, the pass code to sign in again with, and
 * the profiles to choose from when the login belongs to several (see UserData).
 */
public class SigninResponse extends Response {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
