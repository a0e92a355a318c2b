/*
 * Holds the society's amenity list from the server. Each Data entry is a Parcelable, so a single
 * amenity, with its schedules and booking limits, can be passed on to another screen, while the
 * outer response itself is not Parcelable. Data writes the facility first, then the schedule list,
 * then its four strings, and its constructor reads them back in that same order.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the society's amenities. Each entry carries the facility, its opening times, who is
 * checked in now (checkedInString, may be empty) and the user's booking limits as texts (null
 * when there is no limit).
 */
public class FacilityListingResponse extends Response {
    /**
     * Can be null when the reply carries no list, since nothing here gives it a default.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private Facility facility;
        private List<FacilityOpsSchedule> operationSchedules;
        private String checkedInString;
        /**
         * The three booking-limit values all stay strings, so null, meaning no limit, passes
         * through parceling unchanged; none of them is compared or parsed here.
         */
        private String maxBookingsLabel;
        private String maxBookings;
        private String availableBookings;

        /**
         * Reads the Facility through its class loader and the schedules through
         * FacilityOpsSchedule.CREATOR, matching the order in writeToParcel.
         */
        protected Data(Parcel in) {
            facility = in.readParcelable(Facility.class.getClassLoader());
            operationSchedules = in.createTypedArrayList(FacilityOpsSchedule.CREATOR);
            checkedInString = in.readString();
            maxBookingsLabel = in.readString();
            maxBookings = in.readString();
            availableBookings = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(facility, flags);
            dest.writeTypedList(operationSchedules);
            dest.writeString(checkedInString);
            dest.writeString(maxBookingsLabel);
            dest.writeString(maxBookings);
            dest.writeString(availableBookings);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Android to rebuild a single listing entry, for example when one is passed to
         * another screen.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public Facility getFacility() {
            return facility;
        }

        public List<FacilityOpsSchedule> getOperationSchedules() {
            return operationSchedules;
        }

        public String getCheckedInString() {
            return checkedInString;
        }

        public String getMaxBookingsLabel() {
            return maxBookingsLabel;
        }

        public String getMaxBookings() {
            return maxBookings;
        }

        public String getAvailableBookings() {
            return availableBookings;
        }
    }
}
