/*
 * Passes the writer of a ticket or comment between Android components as a Parcelable. The
 * constructor rebuilds person and apartment from a parcel in the order writeToParcel wrote them,
 * and CREATOR calls it when a parcel is read.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The writer of a helpdesk ticket or comment: the person and the flat they live in (null for
 * society staff).
 */
public class ResidentList implements Parcelable {
    private Person person;
    private IssueApartment apartment;

    protected ResidentList(Parcel in) {
        person = in.readParcelable(Person.class.getClassLoader());
        apartment = in.readParcelable(IssueApartment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null apartment is written as a null marker and read back as null, so a writer with no
        // flat still has no apartment after the trip.
        dest.writeParcelable(person, flags);
        dest.writeParcelable(apartment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResidentList> CREATOR = new Creator<ResidentList>() {
        @Override
        public ResidentList createFromParcel(Parcel in) {
            return new ResidentList(in);
        }

        @Override
        public ResidentList[] newArray(int size) {
            return new ResidentList[size];
        }
    };

    public Person getPerson() {
        return person;
    }

    public IssueApartment getApartment() {
        return apartment;
    }
}
