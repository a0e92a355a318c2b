/*
 * Keeps one class as a Parcelable so it can travel between screens in an Intent or Bundle. The
 * protected constructor reads back exactly the sequence writeToParcel writes: the strings, the
 * nested facility, the two dates as longs, the instructors as a string list and the two flags as
 * single bytes. There are only getters, so no field can be reassigned from outside once the object
 * is built.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A class held at a facility of the society (yoga, swimming lessons ...). startDate and endDate
 * are the first and last day in epoch milliseconds; daysList names the weekdays ("Mon, Wed,
 * Fri"); info and rules are HTML. subscribed is whether the user's flat is subscribed, pastBooking
 * whether the class is over.
 */
public class Class implements ClassBookingView, Parcelable {
    private String id;
    private String name;
    private Facility facility;
    private String unitName;
    private long startDate;
    private long endDate;
    private List<String> instructors;
    private String photo;
    private String daysList;
    private String info;
    private String rules;
    private boolean subscribed;
    private boolean pastBooking;

    protected Class(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Facility's class loader is needed to find its CREATOR. This pairs with writeParcelable
        // below, which writes the class name first, so a null facility round-trips as null.
        facility = in.readParcelable(Facility.class.getClassLoader());
        unitName = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        // This pairs with writeStringList: a null list travels as length -1 and comes back as
        // null, and an empty list comes back empty.
        instructors = in.createStringArrayList();
        photo = in.readString();
        daysList = in.readString();
        info = in.readString();
        rules = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; reading treats any nonzero byte
        // as true.
        subscribed = in.readByte() != 0;
        pastBooking = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(facility, flags);
        dest.writeString(unitName);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeStringList(instructors);
        dest.writeString(photo);
        dest.writeString(daysList);
        dest.writeString(info);
        dest.writeString(rules);
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeByte((byte) (pastBooking ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR; newArray serves reads of typed arrays.
     */
    public static final Creator<Class> CREATOR = new Creator<Class>() {
        @Override
        public Class createFromParcel(Parcel in) {
            return new Class(in);
        }

        @Override
        public Class[] newArray(int size) {
            return new Class[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Facility getFacility() {
        return facility;
    }

    public String getUnitName() {
        return unitName;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * Returns the parcelled list itself, so edits by a caller change this class's instructors.
     */
    public List<String> getInstructors() {
        return instructors;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDaysList() {
        return daysList;
    }

    public String getInfo() {
        return info;
    }

    public String getRules() {
        return rules;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isPastBooking() {
        return pastBooking;
    }
}
