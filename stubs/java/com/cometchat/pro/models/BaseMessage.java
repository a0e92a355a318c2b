// Stand-in for com.cometchat.pro.models.BaseMessage (CometChat Pro chat SDK, not served here): a
// message or call kept by the in-memory CometChat of this run. Times are in seconds.
package com.cometchat.pro.models;

import org.json.JSONObject;

/**
 * Fields shared by text messages and calls. The constructor fixes receiver uid, type, receiver
 * type and category, which have no setters. Id, sender, receiver, the three times and metadata
 * start at zero or null until set, and toString prints null for a missing sender.
 */
public abstract class BaseMessage {

    private int id;
    private User sender;
    private AppEntity receiver;
    private String receiverUid;
    private String receiverType;
    private String type;
    private String category;
    private long sentAt;
    private long deliveredAt;
    private long readAt;
    private JSONObject metadata;

    protected BaseMessage(String receiverUid, String type, String receiverType, String category) {
        this.receiverUid = receiverUid;
        this.type = type;
        this.receiverType = receiverType;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public AppEntity getReceiver() {
        return receiver;
    }

    public void setReceiver(AppEntity receiver) {
        this.receiver = receiver;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public long getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(long deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public long getReadAt() {
        return readAt;
    }

    public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", sender=" + (sender == null ? null : sender.getUid())
                + ", receiver=" + receiverUid + ", type='" + type + "', sentAt=" + sentAt + "}";
    }
}
