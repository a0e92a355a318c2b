// Stand-in for com.cometchat.pro.models.TextMessage (CometChat Pro chat SDK, not served here): a
// text sent to a user or a group.
package com.cometchat.pro.models;

import com.cometchat.pro.constants.CometChatConstants;

public class TextMessage extends BaseMessage {

    private final String text;

    public TextMessage(String receiverId, String text, String receiverType) {
        super(receiverId, CometChatConstants.MESSAGE_TYPE_TEXT, receiverType, CometChatConstants.CATEGORY_MESSAGE);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
