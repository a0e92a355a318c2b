// Stand-in for com.cometchat.pro.core.MessagesRequest (CometChat Pro chat SDK, not served here):
// pages through the logged-in user's messages (with one user, in one group, or all), oldest
// first within a page.
package com.cometchat.pro.core;

import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagesRequest {

    private final int limit;
    private final String uid;
    private final String guid;
    private final List<String> types;
    private final List<String> categories;
    /** Messages after this id go to fetchNext, before it to fetchPrevious. */
    private int nextAfter;
    private int previousBefore;

    private MessagesRequest(MessagesRequestBuilder builder) {
        limit = builder.limit;
        uid = builder.uid;
        guid = builder.guid;
        types = builder.types;
        categories = builder.categories;
        nextAfter = builder.messageId;
        previousBefore = builder.messageId > 0 ? builder.messageId : Integer.MAX_VALUE;
    }

    /** The next {@code limit} messages after the last one fetched (or the message id set). */
    public void fetchNext(CometChat.CallbackListener<List<BaseMessage>> listener) {
        List<BaseMessage> page = new ArrayList<>();
        try {
            synchronized (this) {
                for (BaseMessage m : CometChat.HUB.messages(uid, guid, types, categories)) {
                    if (m.getId() > nextAfter && page.size() < limit) {
                        page.add(m);
                    }
                }
                if (!page.isEmpty()) {
                    nextAfter = page.get(page.size() - 1).getId();
                }
            }
        } catch (CometChatException e) {
            CometChat.deliverError(listener, e);
            return;
        }
        CometChat.deliverSuccess(listener, page);
    }

    /** The {@code limit} messages just before the earliest one fetched so far. */
    public void fetchPrevious(CometChat.CallbackListener<List<BaseMessage>> listener) {
        List<BaseMessage> page = new ArrayList<>();
        try {
            synchronized (this) {
                List<BaseMessage> all = CometChat.HUB.messages(uid, guid, types, categories);
                for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
                    if (all.get(i).getId() < previousBefore) {
                        page.add(0, all.get(i));
                    }
                }
                if (!page.isEmpty()) {
                    previousBefore = page.get(0).getId();
                }
            }
        } catch (CometChatException e) {
            CometChat.deliverError(listener, e);
            return;
        }
        CometChat.deliverSuccess(listener, page);
    }

    public static class MessagesRequestBuilder {
        private int limit = 30;
        private String uid;
        private String guid;
        private List<String> types;
        private List<String> categories;
        private int messageId;

        public MessagesRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /** Messages between the logged-in user and this user. */
        public MessagesRequestBuilder setUID(String uid) {
            this.uid = uid;
            return this;
        }

        /** Messages of this group. */
        public MessagesRequestBuilder setGUID(String guid) {
            this.guid = guid;
            return this;
        }

        public MessagesRequestBuilder setTypes(List<String> types) {
            this.types = types;
            return this;
        }

        public MessagesRequestBuilder setCategories(List<String> categories) {
            this.categories = categories;
            return this;
        }

        public MessagesRequestBuilder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public MessagesRequest build() {
            return new MessagesRequest(this);
        }
    }
}
