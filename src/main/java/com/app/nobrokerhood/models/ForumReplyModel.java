/*
 * Holds one reply in a forum thread: sender, text, images, status, timestamps, likes, reactions
 * and an optional quoted message in replyOf, plus view flags such as highlightReply and
 * showAddedEmojis. Being Serializable lets ForumQuestionModel carry its replies inside a Parcel
 * through writeList. toMap flattens the reply and a quoted message into one key-value map for
 * writing, and toString prints most fields, following replyOf into the quoted reply.
 */
package com.app.nobrokerhood.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumReplyModel implements Serializable {
    String senderProfileUrl;
    HashMap<String, Object> likes;
    String firebaseKey, imageUrl, imageUrlList, status, senderName, senderId, replyText;
    String myReaction;
    /**
     * Typed Object; toMap passes both through unchanged, whatever they hold.
     */
    Object createdOn, updatedOn;
    /**
     * Every non-transient field, including userContact, reaction and replyOf, is serialized with
     * the reply, so their types must be serializable for a Parcel round trip to succeed.
     */
    UserContact userContact;
    boolean highlightReply;
    HashMap<String, Reaction> reaction;
    private List<Reaction> reactionList;
    private boolean showSuggestion;
    /**
     * Starts true, unlike the other flags; none of the view flags are written by toMap.
     */
    private boolean showAddedEmojis = true;
    Long messageType;
    /**
     * Written by toMap under the lowercase key "json".
     */
    String JSON;
    /**
     * The reply being quoted, if any; toMap takes the quoted reply as a parameter rather than
     * reading this field.
     */
    ForumReplyModel replyOf;

    public String getMyReaction() {
        return myReaction;
    }

    public void setMyReaction(String myReaction) {
        this.myReaction = myReaction;
    }

    public ForumReplyModel getReplyOf() {
        return replyOf;
    }

    public void setReplyOf(ForumReplyModel replyOf) {
        this.replyOf = replyOf;
    }

    public void setJSON(String JSON) {
        this.JSON = JSON;
    }

    public String getJSON() {
        return JSON;
    }

    public Long getMessageType() {
        return messageType;
    }

    public void setMessageType(Long messageType) {
        this.messageType = messageType;
    }


    /**
     * Values for the status field of a reply.
     */
    public class Status {
        public static final String ACTIVE = "ACTIVE";
        public static final String DELETED = "DELETED";
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public Object getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Object createdOn) {
        this.createdOn = createdOn;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(String imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderProfileUrl() {
        return senderProfileUrl;
    }

    public void setSenderProfileUrl(String senderProfileUrl) {
        this.senderProfileUrl = senderProfileUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserContact(UserContact userContact) {
        this.userContact = userContact;
    }

    public UserContact getUserContact() {
        return userContact;
    }

    public HashMap<String, Object> getLikes() {
        return likes;
    }

    public void setLikes(HashMap<String, Object> likes) {
        this.likes = likes;
    }

    public Object getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Object updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getStatus() {
        return status;
    }

    public HashMap<String, Reaction> getReaction() {
        return reaction;
    }

    public void setReaction(HashMap<String, Reaction> reaction) {
        this.reaction = reaction;
    }

    public boolean isShowSuggestion() {
        return showSuggestion;
    }

    public void setShowSuggestion(boolean showSuggestion) {
        this.showSuggestion = showSuggestion;
    }

    public List<Reaction> getReactionList() {
        return reactionList;
    }

    public void setReactionList(List<Reaction> reactionList) {
        this.reactionList = reactionList;
    }

    public void setHighlightReply(boolean highlightReply) {
        this.highlightReply = highlightReply;
    }

    public boolean isHighlightReply() {
        return highlightReply;
    }

    public boolean isShowAddedEmojis() {
        return showAddedEmojis;
    }

    public void setShowAddedEmojis(boolean showAddedEmojis) {
        this.showAddedEmojis = showAddedEmojis;
    }

    // Flat map for a multi-path update; "replyOf/..." keys describe the quoted message.
    public Map<String, Object> toMap(ForumReplyModel replyOf) {
        // Keys mirror field names except JSON, stored as "json"; null fields are still put, so the
        // map always has these twelve top-level keys. likes, reactions, userContact, myReaction
        // and the view flags are not included.
        HashMap<String, Object> result = new HashMap<>();
        result.put("firebaseKey", firebaseKey);
        result.put("senderId", senderId);
        result.put("replyText", replyText);
        result.put("createdOn", createdOn);
        result.put("senderName", senderName);
        result.put("senderProfileUrl", senderProfileUrl);
        result.put("imageUrl", imageUrl);
        result.put("imageUrlList", imageUrlList);
        result.put("updatedOn", updatedOn);
        result.put("status", status);
        result.put("json", JSON);
        result.put("messageType", messageType);


        // Quoted fields are added only when non-empty, so a quote with just text yields
        // replyOf/replyText plus replyOf/messageType; messageType is put even when null, and
        // updatedOn only when it is non-null with a non-empty string form.
        if (replyOf != null) {
            if (!TextUtils.isEmpty(replyOf.getSenderId()))
                result.put("replyOf/senderId", replyOf.getSenderId());

            if (!TextUtils.isEmpty(replyOf.getReplyText()))
                result.put("replyOf/replyText", replyOf.getReplyText());

            if (!TextUtils.isEmpty(replyOf.getImageUrl()))
                result.put("replyOf/imageUrl", replyOf.getImageUrl());

            if (!TextUtils.isEmpty(replyOf.getImageUrlList()))
                result.put("replyOf/imageUrlList", replyOf.getImageUrlList());

            if (!TextUtils.isEmpty(replyOf.getFirebaseKey()))
                result.put("replyOf/firebaseKey", replyOf.getFirebaseKey());

            if (!TextUtils.isEmpty(replyOf.getJSON()))
                result.put("replyOf/json", replyOf.getJSON());

            result.put("replyOf/messageType", replyOf.getMessageType());

            if (replyOf.getUpdatedOn() != null && !TextUtils.isEmpty(String.valueOf(replyOf.getUpdatedOn())))
                result.put("replyOf/updatedOn", replyOf.getUpdatedOn());
        }
        return result;
    }

    @Override
    public String toString() {
        return "ForumReplyModel{" +
                "firebaseKey='" + firebaseKey + '\'' +
                ", senderId='" + senderId + '\'' +
                ", replyText='" + replyText + '\'' +
                ", createdOn=" + createdOn +
                ", updatedOn=" + updatedOn +
                ", senderName='" + senderName + '\'' +
                ", senderProfileUrl='" + senderProfileUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageUrlList='" + imageUrlList + '\'' +
                ", userContact=" + userContact +
                ", likes=" + likes +
                ", reactionHashMap=" + reaction +
                ", reactionList=" + reactionList +
                ", highlightReply=" + highlightReply +
                ", status='" + status + '\'' +
                ", messageType=" + messageType +
                ", JSON='" + JSON + '\'' +
                ", replyOf=" + replyOf +
                '}';
    }
}
