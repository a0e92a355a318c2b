package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One of the signed-in user's flats, with the society and area (block) it is in. type is the
 * user's role there (for example "CO_OWNER"), state the approval state of the request ("status"
 * in the server's JSON; for example "NO_ACTION" while the admin has not acted) and selected marks
 * the flat the app is showing. The edit-flat screen builds one from its flat, area and society
 * with a count of 0; nothing reads count back.
 */
public class ResidentApartment implements Parcelable {
    private String id;
    private Apartment apartment;
    private Area area;
    private Society society;
    private String ownershipType;
    private String type;
    @SerializedName(value = "status", alternate = {"state"})
    private String state;
    private int count;
    private boolean selected;
    private FamilyDetails familyDetails;

    public ResidentApartment(Apartment apartment, Area area, Society society, int count, boolean selected) {
        this.apartment = apartment;
        this.area = area;
        this.society = society;
        this.count = count;
        this.selected = selected;
    }

    protected ResidentApartment(Parcel in) {
        id = in.readString();
        apartment = in.readParcelable(Apartment.class.getClassLoader());
        area = in.readParcelable(Area.class.getClassLoader());
        society = in.readParcelable(Society.class.getClassLoader());
        ownershipType = in.readString();
        type = in.readString();
        state = in.readString();
        count = in.readInt();
        selected = in.readByte() != 0;
        if (in.readByte() != 0) {
            familyDetails = new FamilyDetails();
            familyDetails.avatar = in.readString();
            familyDetails.familyMemberName = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(apartment, flags);
        dest.writeParcelable(area, flags);
        dest.writeParcelable(society, flags);
        dest.writeString(ownershipType);
        dest.writeString(type);
        dest.writeString(state);
        dest.writeInt(count);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (familyDetails != null ? 1 : 0));
        if (familyDetails != null) {
            dest.writeString(familyDetails.avatar);
            dest.writeString(familyDetails.familyMemberName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResidentApartment> CREATOR = new Creator<ResidentApartment>() {
        @Override
        public ResidentApartment createFromParcel(Parcel in) {
            return new ResidentApartment(in);
        }

        @Override
        public ResidentApartment[] newArray(int size) {
            return new ResidentApartment[size];
        }
    };

    public String getId() {
        return id;
    }

    public Apartment getApartment() {
        return apartment;
    }

    public Area getArea() {
        return area;
    }

    public Society getSociety() {
        return society;
    }

    /** The user's role in the flat, as in Apartment.getOwnershipType(). */
    public String getOwnershipType() {
        return ownershipType;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Set when the user belongs to this flat through a family member: that member's picture and
     * name, which the flat list shows instead of the user's own.
     */
    public FamilyDetails getFamilyDetails() {
        return familyDetails;
    }

    /** The family member through whom the user belongs to a flat. */
    public static class FamilyDetails {
        private String avatar;
        private String familyMemberName;

        public String getAvatar() {
            return avatar;
        }

        public String getFamilyMemberName() {
            return familyMemberName;
        }
    }
}
