package com.app.nobrokerhood.models;

/**
 * Texts and images of one brand's consent sheet, from the remote config keyed by brand name:
 * its icons, description, the app name put into the agreement line, and the terms page.
 * Field names follow the config's keys.
 */
public class ConsentFirebaseObject {
    private String iconUrl;
    private String consent_icon_url;
    private String description;
    private String app_name;
    private String terms_condition_url;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getConsent_icon_url() {
        return consent_icon_url;
    }

    public String getDescription() {
        return description;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getTerms_condition_url() {
        return terms_condition_url;
    }
}
