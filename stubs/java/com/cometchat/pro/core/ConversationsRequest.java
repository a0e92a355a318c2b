// Stand-in for com.cometchat.pro.core.ConversationsRequest (CometChat Pro chat SDK, not served
// here): pages through the logged-in user's conversations, the latest first.
package com.cometchat.pro.core;

import com.cometchat.pro.models.Conversation;

import java.util.List;

public class ConversationsRequest {

    private final int limit;
    private int offset;

    private ConversationsRequest(ConversationsRequestBuilder builder) {
        limit = builder.limit;
    }

    public void fetchNext(CometChat.CallbackListener<List<Conversation>> listener) {
        List<Conversation> page;
        try {
            synchronized (this) {
                // The page is read from the in-memory hub at the running offset, not fetched from
                // the server as in the SDK, and the offset then grows by the page's size.
                page = CometChat.HUB.conversations(offset, limit);
                offset += page.size();
            }
        } catch (com.cometchat.pro.exceptions.CometChatException e) {
            CometChat.deliverError(listener, e);
            return;
        }
        CometChat.deliverSuccess(listener, page);
    }

    public static class ConversationsRequestBuilder {
        private int limit = 30;

        public ConversationsRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public ConversationsRequest build() {
            return new ConversationsRequest(this);
        }
    }
}
