package com.app.nobrokerhood.models;

/**
 * How pushes of one channel are shown: the channel's name and description in the system settings,
 * the large icon's URL and the id under which its notifications are grouped.
 */
public class NotificationChannelConfig {
    private String channelName;
    private String channelDescription;
    private String channelImageUrl;
    private int channelGroupId;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    public int getChannelGroupId() {
        return channelGroupId;
    }
}
