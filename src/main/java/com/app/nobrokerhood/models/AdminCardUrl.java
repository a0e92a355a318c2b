package com.app.nobrokerhood.models;

/**
 * The page a dashboard card opens (remote configuration "admin_card_urls"), matched to the card by
 * its title, and whether the card may be tapped.
 */
public class AdminCardUrl {
    private String title;
    private String url;
    private boolean enable;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable;
    }
}
