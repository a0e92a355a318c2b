/*
 * Carries one story's content, look and destination as a Parcelable, so a whole story can travel
 * between Android components in a Bundle or Intent. The Parcel constructor and writeToParcel
 * handle the same fields in the same order, and CREATOR is how Parcel rebuilds stories through
 * that constructor. The three getters expose the timing, tracking and video fields that the player
 * reads.
 */
package story;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One story of the stories player: what it shows (image, texture, video; title, texts and
 * button, with their colours), how it looks (type NORMAL / SWIPE / FULL_IMAGE, background
 * gradient) and where its button or swipe leads (actionUrl). Colours are "#RRGGBB" text.
 */
public class StoryItem implements Parcelable {
    public String storyId;
    public String type;
    public String mediaType;
    public String imageUrl;
    public String textureUrl;
    public String videoUrl;
    public String title;
    public String description;
    public String subHeading;
    public String buttonText;
    public String viewAllText;
    public String actionUrl;
    public String textColor;
    public String buttonBackgroundColor;
    public String buttonTextColor;
    public String gradientDirection;
    public String gradientStart;
    public String gradientEnd;
    public String trackingLabel;
    /** How long the story shows, in milliseconds. */
    public long duration;
    /** Whether closing the player on this story skips reporting the stories seen. */
    public boolean skipViewReport;

    /**
     * A Parcel holds values without names, so this reads them in exactly the order writeToParcel
     * writes them. Adding, removing or reordering a field on only one side shifts every later read
     * onto the wrong value.
     */
    protected StoryItem(Parcel in) {
        storyId = in.readString();
        type = in.readString();
        mediaType = in.readString();
        imageUrl = in.readString();
        textureUrl = in.readString();
        videoUrl = in.readString();
        title = in.readString();
        description = in.readString();
        subHeading = in.readString();
        buttonText = in.readString();
        viewAllText = in.readString();
        actionUrl = in.readString();
        textColor = in.readString();
        buttonBackgroundColor = in.readString();
        buttonTextColor = in.readString();
        gradientDirection = in.readString();
        gradientStart = in.readString();
        gradientEnd = in.readString();
        trackingLabel = in.readString();
        duration = in.readLong();
        // The boolean travels as a single byte: 1 for true, 0 for false. Any nonzero byte reads
        // back as true.
        skipViewReport = in.readByte() != 0;
    }

    /**
     * The flags are ignored, so every field is written the same way in every case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storyId);
        dest.writeString(type);
        dest.writeString(mediaType);
        dest.writeString(imageUrl);
        dest.writeString(textureUrl);
        dest.writeString(videoUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(subHeading);
        dest.writeString(buttonText);
        dest.writeString(viewAllText);
        dest.writeString(actionUrl);
        dest.writeString(textColor);
        dest.writeString(buttonBackgroundColor);
        dest.writeString(buttonTextColor);
        dest.writeString(gradientDirection);
        dest.writeString(gradientStart);
        dest.writeString(gradientEnd);
        dest.writeString(trackingLabel);
        dest.writeLong(duration);
        // Must stay the last write, matching the byte read at the end of the constructor.
        dest.writeByte((byte) (skipViewReport ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Parcel looks up this static field to rebuild stories. newArray makes the typed array used
     * when a list or array of stories is unparcelled.
     */
    public static final Creator<StoryItem> CREATOR = new Creator<StoryItem>() {
        @Override
        public StoryItem createFromParcel(Parcel in) {
            return new StoryItem(in);
        }

        @Override
        public StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };

    /**
     * In milliseconds; a story that was never given a duration reads 0.
     */
    public long getDuration() {
        return duration;
    }

    public String getTrackingLabel() {
        return trackingLabel;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
