package com.app.nobrokerhood.models;

/**
 * Attributes of a daily help or visitor: its type (MAID, COOK, GUEST, ...) and how the flat is told
 * of its entry (notificationLevel: "APARTMENT", "NONE", or "loading" while a change is sent).
 */
public class Attributes {
    private String type;
    private String notificationLevel;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotificationLevel() {
        return notificationLevel;
    }

    public void setNotificationLevel(String notificationLevel) {
        this.notificationLevel = notificationLevel;
    }
}
