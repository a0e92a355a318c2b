package com.app.nobrokerhood.models;

/**
 * The web page that starts a new discussion or chat when the native screens are switched off
 * (preference "startChatOptionsHybrid", stored as JSON).
 */
public class StartChatOptionHybridModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
