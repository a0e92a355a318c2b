/*
 * Carries one block of a society between screens. It is built from its fields or read back from a
 * Parcel, then read for its id, name and whether it is a facility. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: id, status, name, email, phone, facility.
 * Each boolean is packed into one byte.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A block (tower, wing) of a society. A block marked facility holds the society's facilities
 * rather than flats. An Area can stand in for a block (AddNewFlatFragment builds one from it).
 */
public class SocietyBlock implements Parcelable {
    private String id;
    private boolean status;
    private String name;
    private String email;
    private String phone;
    private boolean facility;

    /**
     * The five-argument constructor never sets facility, so it stays false and a block built this
     * way never counts as a facility block.
     */
    public SocietyBlock(String id, boolean status, String name, String email, String phone) {
        this.id = id;
        this.status = status;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field has to go at the same position
     * in both methods, or every later field reads the wrong bytes.
     */
    protected SocietyBlock(Parcel in) {
        id = in.readString();
        // A boolean comes back true from any non-zero byte, so the 1 that writeToParcel writes for
        // true reads back as true.
        status = in.readByte() != 0;
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        facility = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeByte((byte) (facility ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocietyBlock> CREATOR = new Creator<SocietyBlock>() {
        @Override
        public SocietyBlock createFromParcel(Parcel in) {
            return new SocietyBlock(in);
        }

        @Override
        public SocietyBlock[] newArray(int size) {
            return new SocietyBlock[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFacility() {
        return facility;
    }
}
