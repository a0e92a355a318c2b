package com.app.nobrokerhood.models;

/**
 * One entry of the society directory menu, from the configuration list "directory_item" (or the
 * bundled "default_directory"). action names the screen it opens (one of Action); an entry with a
 * url opens that page instead. iconUrl is a web image or the name of a bundled icon. disabled
 * entries are not shown.
 */
public class DirectoryItem {
    private String title;
    private String iconUrl;
    private String action;
    private String url;
    private boolean disabled;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public enum Action {
        RESIDENT_DIRECTORY,
        SOCIETY_COMMITTEE,
        SERVICE_DIRECTORY,
        EMERGENCY_DIRECTORY,
        GUARDS_DIRECTORY
    }
}
