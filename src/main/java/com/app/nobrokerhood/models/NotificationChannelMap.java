package com.app.nobrokerhood.models;

import java.util.LinkedHashMap;
import java.util.Map;

/** The notification channels from the remote config "notification_channel_config", by channel id. */
public class NotificationChannelMap {
    private Map<String, NotificationChannelConfig> notificationChannelMap = new LinkedHashMap<>();

    public Map<String, NotificationChannelConfig> getNotificationChannelMap() {
        return notificationChannelMap;
    }
}
