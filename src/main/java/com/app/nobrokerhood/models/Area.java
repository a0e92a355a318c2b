package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The area of a society a flat belongs to, as the user's flats list it. The add-flat screen turns
 * one into a SocietyBlock (id, status, name, email, phone) to list the flats under it.
 */
public class Area implements Parcelable {
    private String id;
    private boolean status;
    private String name;
    private String email;
    private String phone;

    protected Area(Parcel in) {
        id = in.readString();
        status = in.readByte() != 0;
        name = in.readString();
        email = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    public String getId() {
        return id;
    }

    public boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
