/*
 * Each constant carries a key string in value, for example CREATION_DATE holds "creation-date" and
 * LAST_MESSAGES holds "lastMessage".
 */
package app.util;

public enum ChatField {
    READ                ("read"),
    NAME                ("name"),
    GROUP_DESCRIPTION   ("groupDescription"),
    CREATION_DATE       ("creation-date"),
    TYPE_4              ("type_v4"),
    DELETED             ("deleted"),
    OWNER               ("owner"),
    MEMBER              ("member"),
    STATUS              ("status"),
    USERS               ("users"),
    DETAILS             ("details"),
    CHAT                ("chat"),
    THREADS             ("threads"),
    LAST_MESSAGES       ("lastMessage"),
    DATE                ("date"),
    JSON                ("JSON"),
    PAYLOAD             ("payload"),
    TYPE                ("type"),
    MESSAGES            ("messages"),
    SHORT_URL_BY_KEY    ("shortUrlByKey"),
    SHORT_URL_BY_PARAM  ("shortUrlByParam"),
    SOCIETY_ID          ("societyId"),
    FORUM_ID            ("forumId"),
    USER_FIREBASE_ID    ("user-firebase-id"),
    USER_NAME           ("userName"),
    TYPING              ("typing"),
    UPDATED_ON          ("updatedOn"),
    USER_ID             ("userId"),
    REPLY_OF            ("replyOf"),

    ;
    public String value;
    ChatField(String displayText) { this.value = displayText; }

    @Override
    public String toString() {
        // Returns the lowercased constant name, not value: GROUP_DESCRIPTION prints
        // "group_description" while its value is "groupDescription", and JSON prints "json"
        // against "JSON". Only constants like READ, whose value is their lowercased name, print
        // their value.
        return super.toString().toLowerCase();
    }
}
