/*
 * Carries a class and its per-weekday sessions between screens as a Parcelable. writeToParcel
 * writes the class first and then the typed list of day schedules. The protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A class with its weekly timetable.
 */
public class ClassDetails implements Parcelable {
    private Class classData;
    private List<ClassTimeScheduleWrapper> timeSchedules;

    protected ClassDetails(Parcel in) {
        classData = in.readParcelable(Class.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // timeSchedules can still be null after unparceling.
        timeSchedules = in.createTypedArrayList(ClassTimeScheduleWrapper.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(classData, flags);
        dest.writeTypedList(timeSchedules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassDetails> CREATOR = new Creator<ClassDetails>() {
        @Override
        public ClassDetails createFromParcel(Parcel in) {
            return new ClassDetails(in);
        }

        @Override
        public ClassDetails[] newArray(int size) {
            return new ClassDetails[size];
        }
    };

    public Class getClassData() {
        return classData;
    }

    public List<ClassTimeScheduleWrapper> getTimeSchedules() {
        return timeSchedules;
    }
}
