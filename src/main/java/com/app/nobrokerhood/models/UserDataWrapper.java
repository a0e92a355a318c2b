package com.app.nobrokerhood.models;

/**
 * The signed-in user's data as the server sends it; the app caches it as "user_data"
 * (LocalDataCache) and reads the user, the flats and the settings from there.
 */
public class UserDataWrapper extends Response {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
