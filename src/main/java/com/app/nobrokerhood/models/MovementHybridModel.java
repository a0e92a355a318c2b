package com.app.nobrokerhood.models;

/**
 * The move-in / move-out configuration kept in the realtime database under
 * configuration/movement: the web page that handles moving in.
 */
public class MovementHybridModel {
    private String moveinUrl;

    public String getMoveinUrl() {
        return moveinUrl;
    }
}
