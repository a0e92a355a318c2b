package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The flat a helpdesk ticket is about, or the flat of the resident who wrote a ticket or comment.
 */
public class IssueApartment implements Parcelable {
    private String id;
    private String name;

    protected IssueApartment(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssueApartment> CREATOR = new Creator<IssueApartment>() {
        @Override
        public IssueApartment createFromParcel(Parcel in) {
            return new IssueApartment(in);
        }

        @Override
        public IssueApartment[] newArray(int size) {
            return new IssueApartment[size];
        }
    };

    public String getName() {
        return name;
    }
}
