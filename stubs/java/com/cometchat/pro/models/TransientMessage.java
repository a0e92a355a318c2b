// Stand-in for com.cometchat.pro.models.TransientMessage (CometChat Pro chat SDK, not served here):
// a message that is delivered to the receiver's listeners at once and never stored.
package com.cometchat.pro.models;

import org.json.JSONObject;

public class TransientMessage {

    private final String receiverId;
    private final String receiverType;
    private final JSONObject data;
    private User sender;

    public TransientMessage(String receiverId, String receiverType, JSONObject data) {
        this.receiverId = receiverId;
        this.receiverType = receiverType;
        this.data = data;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public JSONObject getData() {
        return data;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }
}
