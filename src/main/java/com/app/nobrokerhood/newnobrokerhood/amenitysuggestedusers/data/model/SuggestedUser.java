package com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A person who can be added to an amenity booking: a family member of the flat, or someone the
 * user booked with before or picked from the resident directory. A name typed in by the user has
 * no personId. Two entries are equal when all four fields are, so a list can tell whether a
 * person is already in it.
 */
public class SuggestedUser implements Parcelable {
    private boolean familyMember;
    private String name;
    private String personId;
    private String apartmentId;

    public SuggestedUser(boolean familyMember, String name, String personId, String apartmentId) {
        this.familyMember = familyMember;
        this.name = name;
        this.personId = personId;
        this.apartmentId = apartmentId;
    }

    protected SuggestedUser(Parcel in) {
        familyMember = in.readByte() != 0;
        name = in.readString();
        personId = in.readString();
        apartmentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (familyMember ? 1 : 0));
        dest.writeString(name);
        dest.writeString(personId);
        dest.writeString(apartmentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestedUser> CREATOR = new Creator<SuggestedUser>() {
        @Override
        public SuggestedUser createFromParcel(Parcel in) {
            return new SuggestedUser(in);
        }

        @Override
        public SuggestedUser[] newArray(int size) {
            return new SuggestedUser[size];
        }
    };

    public boolean isFamilyMember() {
        return familyMember;
    }

    public String getName() {
        return name;
    }

    public String getPersonId() {
        return personId;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SuggestedUser)) return false;
        SuggestedUser that = (SuggestedUser) o;
        return familyMember == that.familyMember
                && Objects.equals(name, that.name)
                && Objects.equals(personId, that.personId)
                && Objects.equals(apartmentId, that.apartmentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(familyMember, name, personId, apartmentId);
    }
}
