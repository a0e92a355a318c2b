package com.app.nobrokerhood.models;

import java.util.LinkedHashMap;

/**
 * One card of the admin dashboard: its title (summaryTypeDesc, such as "Pending Approvals" or
 * "Currently In"), its total, its figures by label (in the server's order), an optional icon and
 * colour, and the page it opens (url), which is enabled or not.
 */
public class AdminSummary {
    private String summaryTypeDesc;
    private int totalCount;
    private LinkedHashMap<String, AdminSummaryCount> counts = new LinkedHashMap<>();
    private String iconUrl;
    private String colorHex;
    private String url;
    private boolean enable = true;

    public String getSummaryTypeDesc() {
        return summaryTypeDesc;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public LinkedHashMap<String, AdminSummaryCount> getCounts() {
        return counts;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getColorHex() {
        return colorHex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
