package com.app.nobrokerhood.models;

import java.io.Serializable;

/**
 * One member's reaction to a forum post or reply, kept in the chat database under
 * forum/<post>/reaction/<userId> (or .../reply/<reply>/reaction/<userId>). emojiUnicode holds the
 * reaction type ("LIKE", "LOVE", "LOL", "SAD", "ANGRY", "THANKS"); imageRes is the drawable the
 * screens pick for that type and profile the member's picture URL.
 */
public class Reaction implements Serializable {
    private String profile;
    private String emojiUnicode;
    private String senderName;
    private int imageRes;
    private String userId;

    public Reaction() {
    }

    public Reaction(String profile, String emojiUnicode, String senderName, int imageRes, String userId) {
        this.profile = profile;
        this.emojiUnicode = emojiUnicode;
        this.senderName = senderName;
        this.imageRes = imageRes;
        this.userId = userId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEmojiUnicode() {
        return emojiUnicode;
    }

    public void setEmojiUnicode(String emojiUnicode) {
        this.emojiUnicode = emojiUnicode;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Reaction{" + emojiUnicode + " by " + userId + "}";
    }
}
