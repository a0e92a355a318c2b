package com.app.nobrokerhood.models;

/**
 * One reaction kind as shown in the forum's emoji rows: its type ("LIKE", "LOVE", ...; "count" for
 * the entry that shows the number of reactions) and the drawable that pictures it.
 */
public class Emoji {
    private String emojiType;
    private int resImage;

    public Emoji() {
    }

    public Emoji(String emojiType, int resImage) {
        this.emojiType = emojiType;
        this.resImage = resImage;
    }

    public String getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(String emojiType) {
        this.emojiType = emojiType;
    }

    public int getResImage() {
        return resImage;
    }

    public void setResImage(int resImage) {
        this.resImage = resImage;
    }

    @Override
    public String toString() {
        return "Emoji{" + emojiType + ", " + resImage + "}";
    }
}
