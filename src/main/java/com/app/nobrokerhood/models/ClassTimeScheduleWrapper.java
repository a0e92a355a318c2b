/*
 * Holds one weekday's sessions of a class and, through the nested ClassTime, each session's start
 * and end text, so both can travel in an Intent or Bundle. The outer parcel holds the day string
 * followed by a typed list that ClassTime.CREATOR rebuilds item by item, so ClassTime's own write
 * and read orders must agree as well.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The sessions of a class on one weekday: day ("Monday") and its sessions, each with its open
 * and close time as shown ("07:00 AM").
 */
public class ClassTimeScheduleWrapper implements Parcelable {
    private String day;
    private List<ClassTime> schedules;

    protected ClassTimeScheduleWrapper(Parcel in) {
        day = in.readString();
        // Reading the day before the list mirrors writeToParcel; parcel fields are positional, not
        // named, so changing the order on one side alone shifts every later read.
        schedules = in.createTypedArrayList(ClassTime.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeTypedList(schedules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassTimeScheduleWrapper> CREATOR = new Creator<ClassTimeScheduleWrapper>() {
        @Override
        public ClassTimeScheduleWrapper createFromParcel(Parcel in) {
            return new ClassTimeScheduleWrapper(in);
        }

        @Override
        public ClassTimeScheduleWrapper[] newArray(int size) {
            return new ClassTimeScheduleWrapper[size];
        }
    };

    public String getDay() {
        return day;
    }

    public List<ClassTime> getSchedules() {
        return schedules;
    }

    /**
     * Static so its CREATOR can build instances without an outer wrapper; the times stay the
     * strings received, with no parsing here.
     */
    public static class ClassTime implements Parcelable {
        private String openTime;
        private String closeTime;

        protected ClassTime(Parcel in) {
            // openTime goes first and closeTime second in both directions; readString and
            // writeString carry a null value through unchanged.
            openTime = in.readString();
            closeTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openTime);
            dest.writeString(closeTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClassTime> CREATOR = new Creator<ClassTime>() {
            @Override
            public ClassTime createFromParcel(Parcel in) {
                return new ClassTime(in);
            }

            @Override
            public ClassTime[] newArray(int size) {
                return new ClassTime[size];
            }
        };

        public String getOpenTime() {
            return openTime;
        }

        public String getCloseTime() {
            return closeTime;
        }
    }
}
