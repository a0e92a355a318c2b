package com.app.nobrokerhood.models;

/**
 * One message of a chat thread as kept under the thread's "messages": when it was sent (date), its
 * kind (type), its text or attachment (payload, JSON), who sent it (user_firebase_id, with the
 * sender's name looked up locally), the message it answers (replyOf) and, once read, its read
 * mark. messageKey is the message's key in the chat database.
 */
public class ChatMessagesModel {
    private String messageKey;
    private Long date;
    private String JSON;
    private String payload;
    private Long type;
    private String user_firebase_id;
    private String senderName;
    private ChatMessagesModel replyOf;
    private Read read;

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getJSON() {
        return JSON;
    }

    public void setJSON(String JSON) {
        this.JSON = JSON;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getUser_firebase_id() {
        return user_firebase_id;
    }

    public void setUser_firebase_id(String user_firebase_id) {
        this.user_firebase_id = user_firebase_id;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public ChatMessagesModel getReplyOf() {
        return replyOf;
    }

    public void setReplyOf(ChatMessagesModel replyOf) {
        this.replyOf = replyOf;
    }

    public Read getRead() {
        return read;
    }

    public void setRead(Read read) {
        this.read = read;
    }

    /** The read mark of a message: when it was read and its status (2 once read). */
    public static class Read {
        private Long date;
        private Long status;

        public void setDate(Long date) {
            this.date = date;
        }

        public void setStatus(Long status) {
            this.status = status;
        }
    }
}
