package com.app.nobrokerhood.models;

/**
 * An EventBus event whose key names what happened, for example "GENERAL" (a notification that
 * refreshes the home screen), "CHAT", "autoLoginBroadcast" or "contact_permission".
 */
public class MyEvent {
    private String key;

    public MyEvent() {
    }

    public MyEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
