/*
 * Holds one opening period of a facility as two display strings and parcels them. Schedule lists
 * can then travel inside FacilityBookingWrapper and FacilityListingResponse.Data, which read them
 * through CREATOR. The strings are shown as they are; no time arithmetic is done on them.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * When a facility is open, as shown to the user: openTimeString and closeTimeString ("06:00 AM").
 */
public class FacilityOpsSchedule implements Parcelable {
    private String openTimeString;
    private String closeTimeString;

    /**
     * Reads the open time before the close time, the same order writeToParcel uses; swapping only
     * one of the two methods would show the hours reversed.
     */
    protected FacilityOpsSchedule(Parcel in) {
        openTimeString = in.readString();
        closeTimeString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openTimeString);
        dest.writeString(closeTimeString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FacilityOpsSchedule> CREATOR = new Creator<FacilityOpsSchedule>() {
        @Override
        public FacilityOpsSchedule createFromParcel(Parcel in) {
            return new FacilityOpsSchedule(in);
        }

        @Override
        public FacilityOpsSchedule[] newArray(int size) {
            return new FacilityOpsSchedule[size];
        }
    };

    public String getOpenTimeString() {
        return openTimeString;
    }

    public String getCloseTimeString() {
        return closeTimeString;
    }
}
