package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry and exit of a daily help at the gate, as epoch milliseconds; outTime is 0 while the
 * help is still inside.
 */
public class Attendance implements Parcelable {
    private long inTime;
    private long outTime;

    protected Attendance(Parcel in) {
        inTime = in.readLong();
        outTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(inTime);
        dest.writeLong(outTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attendance> CREATOR = new Creator<Attendance>() {
        @Override
        public Attendance createFromParcel(Parcel in) {
            return new Attendance(in);
        }

        @Override
        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };

    public long getInTime() {
        return inTime;
    }

    public long getOutTime() {
        return outTime;
    }
}
