package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A helpdesk category of the society: name is the value sent with a new ticket, displayName its
 * label, docUrl an optional form to download and attach, children its sub categories (null or
 * empty when it has none).
 */
public class CategoryList implements Parcelable {
    private String name;
    private String displayName;
    private String docUrl;
    private List<SubCategory> children;

    protected CategoryList(Parcel in) {
        name = in.readString();
        displayName = in.readString();
        docUrl = in.readString();
        children = in.createTypedArrayList(SubCategory.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(docUrl);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryList> CREATOR = new Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel in) {
            return new CategoryList(in);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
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

    public List<SubCategory> getChildren() {
        return children;
    }
}
