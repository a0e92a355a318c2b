package com.app.nobrokerhood.models;

/**
 * One row of the admin dashboard's option list (remote configuration "admin_options_list"): its
 * title, icon (a URL, or the name of a local icon), the action it performs (POST_NOTICE,
 * RESIDENT_APPROVAL, SERVICE_APPROVAL, STAFF_SECURITY_APPROVAL; also a society feature name), or
 * a web page to open instead. count is the pending count shown as a badge; disabled options are
 * left out of the list.
 */
public class AdminOptionItem {
    private String title;
    private String iconUrl;
    private String action;
    private String url;
    private String count;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
