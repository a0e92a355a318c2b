package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A helpdesk sub category under a CategoryList: name is the value sent with a new ticket,
 * displayName its label, docUrl an optional form to download and attach (null when there is none).
 */
public class SubCategory implements Parcelable {
    private String name;
    private String displayName;
    private String docUrl;

    protected SubCategory(Parcel in) {
        name = in.readString();
        displayName = in.readString();
        docUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(docUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDocUrl() {
        return docUrl;
    }
}
