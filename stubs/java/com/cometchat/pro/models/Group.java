// Stand-in for com.cometchat.pro.models.Group (CometChat Pro chat SDK, not served here): a group
// conversation partner.
package com.cometchat.pro.models;

public class Group extends AppEntity {

    private final String guid;
    private final String name;

    public Group(String guid, String name) {
        this.guid = guid;
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }
}
