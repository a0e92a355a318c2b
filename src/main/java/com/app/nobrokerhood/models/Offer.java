package com.app.nobrokerhood.models;

/**
 * A bank offer shown in the banner of the dues screen. title may hold simple HTML; action is a
 * URL opened in a browser tab when actionType is "web", else in the app's web screen.
 */
public class Offer {
    private String title;
    private String action;
    private String actionType;
    private String leftIconUrl;
    private String rightIconUrl;
    private String backgroundColor;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getActionType() {
        return actionType;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public String getRightIconUrl() {
        return rightIconUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
