/*
 * Holds one what's-new entry and moves it between screens through a Parcel. writeToParcel writes
 * all fourteen fields as strings in declaration order, and the Parcel constructor reads them back
 * in that same order. CREATOR calls that constructor to rebuild single entries and arrays. The two
 * sequences must stay in step: adding, removing or reordering a field in one but not the other
 * shifts every later value into the wrong field.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One new feature to announce: its texts and image, and where "explore" leads (a web page, or a
 * screen by class name with its bundle, fragment and back-stack count). buttonType "REQUEST" asks
 * the society committee to enable the feature instead.
 */
public class WhatsNewData implements Parcelable {
    private String id;
    private String featureName;
    private String title;
    private String description;
    private String imageUrl;
    private String buttonType;
    private String buttonText;
    private String exploreButtonText;
    private String successMsg;
    private String hybridUrl;
    private String activityName;
    /**
     * Kept as plain text, not as an Android Bundle, so it passes through the Parcel like every
     * other field.
     */
    private String bundle;
    private String fragmentName;
    /**
     * A count held as a string; a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    private String screenCount;

    /**
     * Each read here pairs with the write at the same position in writeToParcel; a null written by
     * writeString comes back as null.
     */
    protected WhatsNewData(Parcel in) {
        id = in.readString();
        featureName = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        buttonType = in.readString();
        buttonText = in.readString();
        exploreButtonText = in.readString();
        successMsg = in.readString();
        hybridUrl = in.readString();
        activityName = in.readString();
        bundle = in.readString();
        fragmentName = in.readString();
        screenCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(featureName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(buttonType);
        dest.writeString(buttonText);
        dest.writeString(exploreButtonText);
        dest.writeString(successMsg);
        dest.writeString(hybridUrl);
        dest.writeString(activityName);
        dest.writeString(bundle);
        dest.writeString(fragmentName);
        dest.writeString(screenCount);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * WhatsNewResponse rebuilds its list through this creator with createTypedArrayList, so the
     * what's-new dialog gets each entry back.
     */
    public static final Creator<WhatsNewData> CREATOR = new Creator<WhatsNewData>() {
        @Override
        public WhatsNewData createFromParcel(Parcel in) {
            return new WhatsNewData(in);
        }

        @Override
        public WhatsNewData[] newArray(int size) {
            return new WhatsNewData[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getExploreButtonText() {
        return exploreButtonText;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public String getHybridUrl() {
        return hybridUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getBundle() {
        return bundle;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public String getScreenCount() {
        return screenCount;
    }
}
