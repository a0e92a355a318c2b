package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cab (or delivery) company offered in the company search list: its id and name. Passed back to
 * the form that opened the search as a Parcelable.
 */
public class Cab implements Parcelable {
    private String id;
    private String name;

    public Cab(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Cab(Parcel in) {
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

    public static final Creator<Cab> CREATOR = new Creator<Cab>() {
        @Override
        public Cab createFromParcel(Parcel in) {
            return new Cab(in);
        }

        @Override
        public Cab[] newArray(int size) {
            return new Cab[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
