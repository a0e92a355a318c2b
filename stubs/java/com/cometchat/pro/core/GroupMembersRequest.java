// Stand-in for com.cometchat.pro.core.GroupMembersRequest (CometChat Pro chat SDK, not served
// here): pages through a group's members. This run has no groups, so an unknown group fails as in
// the SDK.
package com.cometchat.pro.core;

import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.GroupMember;

import java.util.List;

public class GroupMembersRequest {

    private final String guid;
    private final int limit;
    private int offset;

    private GroupMembersRequest(GroupMembersRequestBuilder builder) {
        guid = builder.guid;
        limit = builder.limit;
    }

    public void fetchNext(CometChat.CallbackListener<List<GroupMember>> listener) {
        List<GroupMember> page;
        try {
            synchronized (this) {
                page = CometChat.HUB.groupMembers(guid, offset, limit);
                offset += page.size();
            }
        } catch (CometChatException e) {
            CometChat.deliverError(listener, e);
            return;
        }
        CometChat.deliverSuccess(listener, page);
    }

    public static class GroupMembersRequestBuilder {
        private final String guid;
        private int limit = 30;

        public GroupMembersRequestBuilder(String guid) {
            this.guid = guid;
        }

        public GroupMembersRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public GroupMembersRequest build() {
            return new GroupMembersRequest(this);
        }
    }
}
