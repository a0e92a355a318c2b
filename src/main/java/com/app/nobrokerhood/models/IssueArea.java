package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a helpdesk issue is: a common area of the society, or the user's flat (areaType
 * "APARTMENT", id the flat's id). A ticket is raised with placeId = id and placeType APARTMENT or
 * AREA.
 */
public class IssueArea implements Parcelable {
    private String id;
    private String name;
    private String areaType;

    public IssueArea() {
    }

    protected IssueArea(Parcel in) {
        id = in.readString();
        name = in.readString();
        areaType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(areaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssueArea> CREATOR = new Creator<IssueArea>() {
        @Override
        public IssueArea createFromParcel(Parcel in) {
            return new IssueArea(in);
        }

        @Override
        public IssueArea[] newArray(int size) {
            return new IssueArea[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }
}
