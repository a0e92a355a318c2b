package com.app.nobrokerhood.models;

import java.util.LinkedHashMap;

/**
 * The notification settings the app knows, from the remote config "notification_settings": one
 * entry per setting key, with that setting's default. Only the keys are read (to tell which of the
 * server's settings count).
 */
public class NotificationFirebaseSetting extends LinkedHashMap<String, Object> {
}
