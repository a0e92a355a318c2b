package com.app.nobrokerhood.models;

/**
 * Remote configuration of the pet management page: the URL it opens (with openInHybrid=true it
 * opens inside the app).
 */
public class PetManagementFirebaseConfig {
    private String url;

    public String getUrl() {
        return url;
    }
}
