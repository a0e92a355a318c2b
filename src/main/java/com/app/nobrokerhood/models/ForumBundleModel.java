/*
 * Carries a forum draft between screens by writing its two strings and one flag into a Parcel and
 * reading them back in the same order through CREATOR.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discussion to start with its text filled in (intent extra "postForum" of StartNewForumActivity),
 * and whether the nudge may follow once it is posted.
 */
public class ForumBundleModel implements Parcelable {
    private String title;
    private String description;
    private boolean showNudge;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every value.
     */
    protected ForumBundleModel(Parcel in) {
        title = in.readString();
        description = in.readString();
        showNudge = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getShowNudge() {
        return showNudge;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        dest.writeByte((byte) (showNudge ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForumBundleModel> CREATOR = new Creator<ForumBundleModel>() {
        @Override
        public ForumBundleModel createFromParcel(Parcel in) {
            return new ForumBundleModel(in);
        }

        @Override
        public ForumBundleModel[] newArray(int size) {
            return new ForumBundleModel[size];
        }
    };
}
