package com.app.nobrokerhood.models;

/**
 * A chat (or forum) message that arrived by push and is waiting in the notification shade: its
 * text, the thread (or forum post) it belongs to, who sent it, and the notification showing it.
 */
public class ChatModel {
    private final String text;
    private final String threadId;
    private final String name;
    private int notificationId;

    public ChatModel(String text, String threadId, String name, int notificationId) {
        this.text = text;
        this.threadId = threadId;
        this.name = name;
        this.notificationId = notificationId;
    }

    public String getText() {
        return text;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getName() {
        return name;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
