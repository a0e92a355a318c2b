// Stand-in for com.cometchat.pro.core.UsersRequest (CometChat Pro chat SDK, not served here):
// pages through the users of this run other than the logged-in one, by name.
package com.cometchat.pro.core;

import com.cometchat.pro.models.User;

import java.util.List;

public class UsersRequest {

    private final int limit;
    private final String searchKeyword;
    private int offset;

    private UsersRequest(UsersRequestBuilder builder) {
        limit = builder.limit;
        searchKeyword = builder.searchKeyword;
    }

    /** The next page; an empty list once every user has been returned. */
    public void fetchNext(CometChat.CallbackListener<List<User>> listener) {
        List<User> page;
        synchronized (this) {
            page = CometChat.HUB.users(searchKeyword, offset, limit);
            offset += page.size();
        }
        CometChat.deliverSuccess(listener, page);
    }

    public static class UsersRequestBuilder {
        private int limit = 30;
        private String searchKeyword;

        public UsersRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /** Keeps users whose name or uid contains the keyword, ignoring case. */
        public UsersRequestBuilder setSearchKeyword(String searchKeyword) {
            this.searchKeyword = searchKeyword;
            return this;
        }

        public UsersRequest build() {
            return new UsersRequest(this);
        }
    }
}
