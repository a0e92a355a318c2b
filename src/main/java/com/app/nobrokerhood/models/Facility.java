/*
 * Holds one amenity as it comes from the server and passes it between screens as a Parcelable. The
 * class has no setters, and its only constructor rebuilds it from a parcel. writeToParcel and that
 * constructor list all 23 fields in the same order. Area is nested as its own Parcelable, and each
 * of the nine booleans travels as one byte.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An amenity of the society (pool, court, hall ...) and its booking rules. area is where it is;
 * info and rules are HTML. A facility takes bookings only when bookable and not under
 * maintenance. With additionalUsersAllowed a booking may name up to maxNumberOfAdditionalUsers
 * more people (only family members when allowOnlyFamilyMembers), else maxCapacity is the people
 * per slot. A multi-day amenity is booked for a range of days (at most
 * consecutiveDaysBookingLimit, starting within futureBookingLimit days) and holds
 * multiDayAmenityCapacity people. With instantPayment a booking is paid when made; applicableGst
 * is the GST percent on top of the price ("18"), empty when none.
 */
public class Facility implements Parcelable {
    private String id;
    private String name;
    private String societyId;
    private Area area;
    private String photo;
    private String info;
    private String rules;
    private boolean underMaintenance;
    /**
     * A snapshot taken when the data was fetched; nothing here recomputes it, so a parceled copy
     * keeps the old value.
     */
    private boolean openNow;
    private boolean bookable;
    private boolean bookingApprovalRequired;
    private boolean additionalUsersAllowed;
    /**
     * maxNumberOfAdditionalUsers and maxCapacity are primitive ints, so a value that was never set
     * reads as 0, not null.
     */
    private int maxNumberOfAdditionalUsers;
    private int maxCapacity;
    private boolean singleBookingAmenity;
    private boolean multiDayAmenity;
    private int multiDayAmenityCapacity;
    private boolean instantPayment;
    private int futureBookingLimit;
    /**
     * Kept next to futureBookingLimit as a plain string; this class never interprets it.
     */
    private String futureBookingLimitType;
    private int consecutiveDaysBookingLimit;
    private boolean allowOnlyFamilyMembers;
    /**
     * Stays a string, so both "" (no GST) and null pass through parceling unchanged; code that
     * turns it into a number has to handle both.
     */
    private String applicableGst;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, and any non-zero byte
     * counts as true. Area is read with Area's own class loader so that its CREATOR can be found.
     */
    protected Facility(Parcel in) {
        id = in.readString();
        name = in.readString();
        societyId = in.readString();
        area = in.readParcelable(Area.class.getClassLoader());
        photo = in.readString();
        info = in.readString();
        rules = in.readString();
        underMaintenance = in.readByte() != 0;
        openNow = in.readByte() != 0;
        bookable = in.readByte() != 0;
        bookingApprovalRequired = in.readByte() != 0;
        additionalUsersAllowed = in.readByte() != 0;
        maxNumberOfAdditionalUsers = in.readInt();
        maxCapacity = in.readInt();
        singleBookingAmenity = in.readByte() != 0;
        multiDayAmenity = in.readByte() != 0;
        multiDayAmenityCapacity = in.readInt();
        instantPayment = in.readByte() != 0;
        futureBookingLimit = in.readInt();
        futureBookingLimitType = in.readString();
        consecutiveDaysBookingLimit = in.readInt();
        allowOnlyFamilyMembers = in.readByte() != 0;
        applicableGst = in.readString();
    }

    /**
     * This order is the contract with the constructor above. If a field is written here but not
     * read there, every later read shifts: without writeString(photo), for example, info would
     * land in photo and rules in info. Booleans are written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(societyId);
        dest.writeParcelable(area, flags);
        dest.writeString(photo);
        dest.writeString(info);
        dest.writeString(rules);
        dest.writeByte((byte) (underMaintenance ? 1 : 0));
        dest.writeByte((byte) (openNow ? 1 : 0));
        dest.writeByte((byte) (bookable ? 1 : 0));
        dest.writeByte((byte) (bookingApprovalRequired ? 1 : 0));
        dest.writeByte((byte) (additionalUsersAllowed ? 1 : 0));
        dest.writeInt(maxNumberOfAdditionalUsers);
        dest.writeInt(maxCapacity);
        dest.writeByte((byte) (singleBookingAmenity ? 1 : 0));
        dest.writeByte((byte) (multiDayAmenity ? 1 : 0));
        dest.writeInt(multiDayAmenityCapacity);
        dest.writeByte((byte) (instantPayment ? 1 : 0));
        dest.writeInt(futureBookingLimit);
        dest.writeString(futureBookingLimitType);
        dest.writeInt(consecutiveDaysBookingLimit);
        dest.writeByte((byte) (allowOnlyFamilyMembers ? 1 : 0));
        dest.writeString(applicableGst);
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild a Facility, including when
     * FacilityBookingWrapper and FacilityListingResponse.Data read one through readParcelable.
     */
    public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSocietyId() {
        return societyId;
    }

    public Area getArea() {
        return area;
    }

    public String getPhoto() {
        return photo;
    }

    public String getInfo() {
        return info;
    }

    public String getRules() {
        return rules;
    }

    public boolean isUnderMaintenance() {
        return underMaintenance;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    public boolean isBookable() {
        return bookable;
    }

    public boolean getBookingApprovalRequired() {
        return bookingApprovalRequired;
    }

    public boolean getAdditionalUsersAllowed() {
        return additionalUsersAllowed;
    }

    public int getMaxNumberOfAdditionalUsers() {
        return maxNumberOfAdditionalUsers;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public boolean isSingleBookingAmenity() {
        return singleBookingAmenity;
    }

    public boolean isMultiDayAmenity() {
        return multiDayAmenity;
    }

    public int getMultiDayAmenityCapacity() {
        return multiDayAmenityCapacity;
    }

    public boolean isInstantPayment() {
        return instantPayment;
    }

    public int getFutureBookingLimit() {
        return futureBookingLimit;
    }

    public String getFutureBookingLimitType() {
        return futureBookingLimitType;
    }

    public int getConsecutiveDaysBookingLimit() {
        return consecutiveDaysBookingLimit;
    }

    public boolean isAllowOnlyFamilyMembers() {
        return allowOnlyFamilyMembers;
    }

    public String getApplicableGst() {
        return applicableGst;
    }
}
