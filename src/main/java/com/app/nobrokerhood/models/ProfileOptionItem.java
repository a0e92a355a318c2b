package com.app.nobrokerhood.models;

/**
 * One row of the profile screen, from the "profile_option_v1" configuration: its title, icon (a
 * URL or the name of a bundled drawable), an optional web URL to open instead of the action, and
 * the action. count is the label filled in on the device ("2 Flats").
 */
public class ProfileOptionItem {

    /** The actions the profile screen knows; an action is matched on its name. */
    public enum Action {
        MY_DETAILS, MY_FLATS, MY_FAMILY, MY_VEHICLE, DOCUMENTS, MOBILE_INTERCOM, SETTINGS,
        PET_MANAGEMENT, MY_ORDER, PAY_RENT, MY_ATTENDANCE, BEACON, SWITCH_VIEW, MORE
    }

    private String title;
    private String iconUrl;
    private String url;
    private String action;
    private boolean disabled;
    private String count;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
