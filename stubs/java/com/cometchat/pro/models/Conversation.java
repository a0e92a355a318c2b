// Stand-in for com.cometchat.pro.models.Conversation (CometChat Pro chat SDK, not served here): the
// messages between the logged-in user and one other user, summed up.
package com.cometchat.pro.models;

/**
 * All five fields are final and set once by the constructor, with no check for null values or a
 * negative unread count.
 */
public class Conversation {

    private final String conversationId;
    private final String conversationType;
    private final AppEntity conversationWith;
    private final BaseMessage lastMessage;
    private final int unreadMessageCount;

    public Conversation(String conversationId, String conversationType, AppEntity conversationWith,
                        BaseMessage lastMessage, int unreadMessageCount) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.conversationWith = conversationWith;
        this.lastMessage = lastMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public AppEntity getConversationWith() {
        return conversationWith;
    }

    public BaseMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
