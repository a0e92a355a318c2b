package com.app.nobrokerhood.models;

/**
 * A row of the More menu as the more_list configuration lists it: its title and icon (a URL or the
 * name of an app icon), the page it opens (url) or, without one, the action it runs. Admin rows
 * are shown to society admins only; disabled rows are not shown.
 */
public class MoreItem {

    /** What a row without a url does when tapped; FOOTER is the closing row of the list. */
    public enum Action {
        SUPPORT, FAQ, FEEDBACK, TRAINING_FEEDBACK, SHARE, LOGOUT, HOW_IT_WORKS, ADMIN, SETTINGS,
        WHATS_NEW, P2P_CALLING, TROUBLESHOOT_APP, BEACON, NOTIFICATION, SWITCH_PROFILE, DATA_PRIVACY,
        VERSION, FOOTER
    }

    private String title;
    private String iconUrl;
    private String url;
    private String action;
    private boolean isAdminRequired;
    private boolean isDisabled;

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

    public boolean isAdminRequired() {
        return isAdminRequired;
    }

    public boolean isDisabled() {
        return isDisabled;
    }
}
