// Stand-in for com.cometchat.pro.core.Call (CometChat Pro calls SDK, not served here): a voice or
// video call between two users of this run, kept as a message of the "call" category.
package com.cometchat.pro.core;

import com.cometchat.pro.constants.CometChatConstants;
import com.cometchat.pro.models.AppEntity;
import com.cometchat.pro.models.BaseMessage;

public class Call extends BaseMessage {

    private String sessionId;
    private String callStatus;
    private AppEntity callInitiator;
    private AppEntity callReceiver;
    private long initiatedAt;

    /** callType is CometChatConstants.CALL_TYPE_AUDIO or CALL_TYPE_VIDEO. */
    public Call(String receiverId, String receiverType, String callType) {
        super(receiverId, callType, receiverType, CometChatConstants.CATEGORY_CALL);
    }

    public String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public AppEntity getCallInitiator() {
        return callInitiator;
    }

    void setCallInitiator(AppEntity callInitiator) {
        this.callInitiator = callInitiator;
    }

    public AppEntity getCallReceiver() {
        return callReceiver;
    }

    void setCallReceiver(AppEntity callReceiver) {
        this.callReceiver = callReceiver;
    }

    public long getInitiatedAt() {
        return initiatedAt;
    }

    void setInitiatedAt(long initiatedAt) {
        this.initiatedAt = initiatedAt;
    }

    @Override
    public String toString() {
        return "Call{sessionId='" + sessionId + "', status='" + callStatus + "', type='" + getType() + "'}";
    }
}
