// Stand-in for com.cometchat.pro.models.User (CometChat Pro chat SDK, not served here): a chat
// user of this run.
package com.cometchat.pro.models;

public class User extends AppEntity {

    private String uid;
    private String name;
    private String avatar;

    public User() {
    }

    public User(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "User{uid='" + uid + "', name='" + name + "'}";
    }
}
