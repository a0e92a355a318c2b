package com.app.nobrokerhood.models;

/**
 * Keys of outside services the chat and forum screens use, kept as JSON in the preference
 * "configuration_key": the key of the static map images drawn for shared locations.
 */
public class ConfigureKey {
    private String mapStaticApiKey;

    public String getMapStaticApiKey() {
        return mapStaticApiKey;
    }

    public void setMapStaticApiKey(String mapStaticApiKey) {
        this.mapStaticApiKey = mapStaticApiKey;
    }
}
