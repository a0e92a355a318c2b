// Stand-in for com.cometchat.pro.models.GroupMember (CometChat Pro chat SDK, not served here): a
// user as a member of a group, with the member's scope.
package com.cometchat.pro.models;

public class GroupMember extends User {

    private final String scope;

    public GroupMember(String uid, String name, String scope) {
        super(uid, name);
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
