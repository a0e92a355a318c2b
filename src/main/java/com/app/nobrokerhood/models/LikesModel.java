package com.app.nobrokerhood.models;

/**
 * One member who liked a post, as listed by LikesActivity: the member's chat id, and the contact
 * row found for it in the local contacts table once the list shows it.
 */
public class LikesModel {
    private String firebaseUserId;
    private UserContact userContact;

    public String getFirebaseUserId() {
        return firebaseUserId;
    }

    public void setFirebaseUserId(String firebaseUserId) {
        this.firebaseUserId = firebaseUserId;
    }

    public UserContact getUserContact() {
        return userContact;
    }

    public void setUserContact(UserContact userContact) {
        this.userContact = userContact;
    }
}
