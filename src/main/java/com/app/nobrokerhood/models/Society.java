package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A housing society (or club / commercial complex, see societyType) as listed by the server. Passed
 * between the locality and society search screens as a Parcelable.
 */
public class Society implements Parcelable {
    private String id;
    private String name;
    private String address;
    private String city;
    private String defaultCountryCode;
    private String societyType;

    protected Society(Parcel in) {
        id = in.readString();
        name = in.readString();
        address = in.readString();
        city = in.readString();
        defaultCountryCode = in.readString();
        societyType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(defaultCountryCode);
        dest.writeString(societyType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Society> CREATOR = new Creator<Society>() {
        @Override
        public Society createFromParcel(Parcel in) {
            return new Society(in);
        }

        @Override
        public Society[] newArray(int size) {
            return new Society[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /** The society's telephone country code without "+", for example "91". */
    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    /** The kind of society, for example "APARTMENT", "CLUB" or "COMMERCIAL" (ProjectType names). */
    public String getSocietyType() {
        return societyType;
    }
}
