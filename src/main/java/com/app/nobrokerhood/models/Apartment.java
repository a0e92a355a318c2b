/*
 * Keeps one flat as a Parcelable so it can be handed between Android screens in an Intent or
 * Bundle. The protected constructor and writeToParcel read and write the same nine strings in the
 * same order, and CREATOR lets the platform call that constructor. Only the two intercom numbers
 * have setters; the other fields cannot be reassigned once the object is built.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A flat. ownershipType is the user's role in it ("OWNER", "CO_OWNER", "TENANT") and
 * occupancyStatus how it is lived in ("SELF", "VACANT", "LETOUT"). intercom and
 * secondaryIntercom are the numbers the gate calls (IVR) for this flat; ext is its intercom
 * extension.
 */
public class Apartment implements Parcelable {
    private String id;
    private String name;
    private String flatName;
    private String ownershipType;
    private String occupancyStatus;
    private String ext;
    private String intercom;
    private String secondaryIntercom;
    private String phone;

    /**
     * Reads each field in the exact order writeToParcel wrote it. A Parcel carries no field names,
     * so inserting or reordering a field on only one side shifts every later value into the wrong
     * field. A null string that was written comes back as null.
     */
    protected Apartment(Parcel in) {
        id = in.readString();
        name = in.readString();
        flatName = in.readString();
        ownershipType = in.readString();
        occupancyStatus = in.readString();
        ext = in.readString();
        intercom = in.readString();
        secondaryIntercom = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(flatName);
        dest.writeString(ownershipType);
        dest.writeString(occupancyStatus);
        dest.writeString(ext);
        dest.writeString(intercom);
        dest.writeString(secondaryIntercom);
        dest.writeString(phone);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when it unparcels a flat; newArray builds
     * the typed array used when an array of flats is read.
     */
    public static final Creator<Apartment> CREATOR = new Creator<Apartment>() {
        @Override
        public Apartment createFromParcel(Parcel in) {
            return new Apartment(in);
        }

        @Override
        public Apartment[] newArray(int size) {
            return new Apartment[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlatName() {
        return flatName;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public String getOccupancyStatus() {
        return occupancyStatus;
    }

    public String getExt() {
        return ext;
    }

    public String getIntercom() {
        return intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getSecondaryIntercom() {
        return secondaryIntercom;
    }

    public void setSecondaryIntercom(String secondaryIntercom) {
        this.secondaryIntercom = secondaryIntercom;
    }

    public String getPhone() {
        return phone;
    }
}
